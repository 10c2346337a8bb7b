/*
 * Keeps key-value pairs in two parallel lists, so entries stay in insertion or chosen order;
 * keys[i] always pairs with values[i], and each mutator adds to both lists together.
 */
package com.zaltaria.flightbible.utils

class SortMap<K, V> {

    private val keys = ArrayList<K>()

    private val values = ArrayList<V>()

    fun put(key: K, value: V) {
        keys.add(key)
        values.add(value)
    }

    fun insert(key: K, value: V, index: Int) {
        keys.add(index, key)
        values.add(index, value)
    }

    fun putAll(map: SortMap<K, V>) {
        for (o in map.allKey()) {
            val value = map.valueForKey(o)!!
            put(o, value)
        }
    }

    fun containsKey(key: K?): Boolean {
        return keys.contains(key)
    }

    /**
     * Duplicate keys are not rejected, so this finds the first match; a missing key gives index
     * -1, and values[-1] throws.
     */
    fun valueForKey(key: K?): V? {
        val index = keys.indexOf(key)
        return values[index]
    }

    fun keyForValue(value: V?): K? {
        val index = values.indexOf(value)
        return keys[index]
    }

    fun allKey(): List<K> {
        return keys
    }

    fun allValue(): List<V> {
        return values
    }
}

/*
 * Stores key-value pairs in two parallel lists, where index i of keys belongs with index i of
 * values. It keeps insertion order and allows duplicate keys. Lookups scan the keys in order.
 */
package com.zaltaria.flightbible.utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;

public final class PairList<K, V> {
    private final List<K> keys = (List<K>) (new ArrayList());
    private final List<V> values = (List<V>) (new ArrayList());


    public final void add(K key, V value) {
        keys.add(key);
        values.add(value);
    }

    /**
     * Inserts into both lists at the same index so the pairs stay aligned; an index larger than
     * the size throws.
     */
    public final void addAt(K key, V value, int index) {
        keys.add(index, key);
        values.add(index, value);
    }

    /**
     * Appends every pair from the other list in its order, pairing keys and values by position.
     */
    public final void putAll(PairList<K, V> map) {
        Iterator iterator = map.getKeys().iterator();
        int index = 0;

        while (iterator.hasNext()) {
            K key = (K) iterator.next();
            V value = map.getValues().get(index++);

            add(key, value);
        }

    }


    public final boolean containsKey(K key) {
        return CollectionsKt.contains(keys, key);
    }


    public final V get(K key) {
        // The first matching key wins. A missing key makes indexOf return -1, so values.get throws
        // IndexOutOfBoundsException; check containsKey first.
        return values.get(CollectionsKt.indexOf(keys, key));
    }


    /**
     * Returns the live internal list, so changing it without also changing values would break the
     * pairing.
     */
    public final List<K> getKeys() {
        return keys;
    }

    public final List<V> getValues() {
        return values;
    }
}

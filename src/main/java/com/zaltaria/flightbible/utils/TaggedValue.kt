package com.zaltaria.flightbible.utils

/**
 * An EventBus message: a value with a code that tells what it is (e.g. 1003 the ticket list, 1004
 * a picked place, or the position of an edited ticket).
 */
class TaggedValue<T>(@JvmField val code: Int, @JvmField val value: T)

package com.pelvibex

/**
 * Turns a list index into the caller's key for that item.
 */
class IndexKey(private val key: Function1<Any, Any>, private val items: List<Any>) : Function1<Int, Any?> { override operator fun invoke(index: Int): Any? = key(items[index]) }

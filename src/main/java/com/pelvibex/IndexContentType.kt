package com.pelvibex

/**
 * Turns a list index into the caller's content type for that item.
 */
class IndexContentType(private val contentType: Function1<Any, Any?>, private val items: List<Any>) : Function1<Int, Any?> { override operator fun invoke(index: Int): Any? = contentType(items[index]) }

/*
 * Maps a list index to a content type computed from that item.
 */
package com.pelvibex

class IndexContentType(private val contentType: (Any) -> Any?, private val items: List<Any>) : (Int) -> Any? { override fun invoke(index: Int): Any? = contentType(items[index]) }

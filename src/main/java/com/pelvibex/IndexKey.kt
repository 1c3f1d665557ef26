/*
 * Maps a list index to a key computed from that item.
 */
package com.pelvibex

class IndexKey(private val key: (Any) -> Any, private val items: List<Any>) : (Int) -> Any? { override fun invoke(index: Int): Any? = key(items[index]) }

/*
 * Returns null as the content type for any item.
 */
package com.pelvibex

object NullContentType : (Any?) -> Any? { override fun invoke(item: Any?): Any? = null }

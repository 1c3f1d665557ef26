package com.pelvibex

/**
 * Returns null for every item, leaving Compose its default behaviour.
 */
object NullContentType : Function1<Any?, Any?> { override operator fun invoke(it: Any?): Any? = null }

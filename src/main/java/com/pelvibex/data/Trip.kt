/*
 * A trip row: a null endTs means it is still running, and a null days means its day count is
 * worked out live.
 */
package com.pelvibex.data

data class Trip(
    val id: Long,
    val name: String,
    val startTs: Long,
    val endTs: Long?,
    val days: Int?,
    val type: String = TRIP_VAN,
    val payStart: Double? = null,
    val payEnd: Double? = null
)

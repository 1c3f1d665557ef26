package com.pelvibex.data

/**
 * The type default duplicates TRIP_VAN's literal rather than referencing the constant.
 */
data class Trip(
    val id: Long,
    val name: String,
    val startTs: Long,
    val endTs: Long?,
    val days: Int?,
    val type: String = "van",
    val payStart: Double? = null,
    val payEnd: Double? = null
)

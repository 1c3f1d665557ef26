/*
 * One purchase; a null tripId means it belongs to no trip.
 */
package com.pelvibex.data

data class Txn(
    val id: Long,
    val amount: Double,
    val merchant: String,
    val category: String,
    val ts: Long,
    val tripId: Long?,
    val raw: String,
    val note: String? = null
)

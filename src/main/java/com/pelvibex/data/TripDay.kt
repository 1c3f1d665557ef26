package com.pelvibex.data

/** One day inside a trip, with that day's expenses and total. */
data class TripDay(
    val label: String,
    val items: List<Txn>,
    val total: Double
)

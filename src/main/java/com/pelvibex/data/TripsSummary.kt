/*
 * Totals over several trips; the priciest and cheapest trips are picked by spend divided by each
 * trip's day count.
 */
package com.pelvibex.data

data class TripsSummary(
    val trips: Int,
    val grandTotal: Double,
    val totalDays: Int,
    val avgPerDay: Double,
    val avgPerTrip: Double,
    val avgTripDays: Double,
    val priciestTrip: String,
    val priciestPerDay: Double,
    val cheapestTrip: String,
    val cheapestPerDay: Double
)

/*
 * Two Compose card bodies that turn precomputed spending figures into text rows. The first shows
 * today's and this week's spending. When a trip is given, it also queries Db for that trip's total
 * and day count and prints a per-day average. The second lays out a TripsSummary as two rows of
 * stat cells, built through activity.SummaryStat, followed by the priciest and cheapest trip
 * lines.
 */
package com.pelvibex

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.pelvibex.data.Db
import com.pelvibex.data.TRIP_HOME
import com.pelvibex.data.Trip
import com.pelvibex.data.TripsSummary

/**
 * Today and week sums arrive already computed; only the trip figures are read from db, and only
 * while composing.
 */
internal class SummaryCardContent(
    private val trip: Trip?,
    private val tick: Int,
    private val activity: MainActivity,
    private val today: Double,
    private val week: Double,
    private val db: Db,
) {
    /**
     * As an operator invoke, an instance can be called like a function from inside a column's
     * scope.
     */
    @Composable
    operator fun invoke(columnScope: ColumnScope) {
        Column(Modifier.padding(16.dp)) {
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.Top) {
                 Column { Text("Spent today", color = Color(0xFFB0BEC5), fontSize = 13.sp); Text("$" + "%.2f".format(today), color = Color.White, fontSize = 34.sp, fontWeight = FontWeight.Bold) }
                 Column(horizontalAlignment = Alignment.End) { Text("Spent this week", color = Color(0xFFB0BEC5), fontSize = 13.sp); Text("$" + "%.2f".format(week), color = Color.White, fontSize = 34.sp, fontWeight = FontWeight.Bold) }
            }
            // The trip line appears only when a trip is given; because trip is a private val,
            // Kotlin smart-casts it to non-null inside the block.
            if (trip != null) {
               // Only TRIP_HOME gets the "Home" label; every other trip type is labelled "Trip".
               Spacer(Modifier.height(6.dp)); val pill = if (trip.type == TRIP_HOME) "Home" else "Trip"
               // Both values are remembered under the keys tick and trip.id, so recompositions
               // skip the database until tick changes or a different trip is shown.
               val total = remember(tick, trip.id) { db.tripTotal(trip.id) }; val days = remember(tick, trip.id) { db.tripDivisorDays(trip) }
               // Example: total 120.0 over 4 days shows "$120.00 · $30.00/day · 4d" after the label,
               // icon and quoted name.
               Text(pill + " " + activity.tripIcon(trip.type) + " \"" + trip.name + "\": $" + "%.2f".format(total) + " \u00b7 $" + "%.2f".format(total/days) + "/day \u00b7 " + days + "d", color = Color(0xFF80CBC4), fontSize = 14.sp)
            }
        }
    }
}

/**
 * Card body of the trips summary: heading, two rows of stats and the priciest/cheapest trip lines.
 */
class TripsSummaryCardContent(
    private val heading: String,
    private val summary: TripsSummary,
    private val activity: MainActivity
) {
    /**
     * As a member extension, Content needs both the card instance and a ColumnScope in scope, for
     * example with(card) { Content() } inside a Column.
     */
    @Composable
    fun ColumnScope.Content() {
        Column(Modifier.padding(12.dp)) {
            Text(heading, color = Color.White, fontSize = 15.sp, fontWeight = FontWeight.Bold)
            Spacer(Modifier.height(6.dp))
            // Weights 1, 1 and 1.3 give the last cell about 39% of the row width and each of the
            // others about 30%.
            Row(Modifier.fillMaxWidth()) {
                activity.SummaryStat("Trips", "${summary.trips}", Modifier.weight(1f))
                activity.SummaryStat("Days", "${summary.totalDays}", Modifier.weight(1f))
                // %.0f rounds to whole dollars, so a grand total of 1234.56 shows as "$1235".
                activity.SummaryStat("Grand total", "$" + "%.0f".format(summary.grandTotal), Modifier.weight(1.3f))
            }
            Spacer(Modifier.height(8.dp))
            Row(Modifier.fillMaxWidth()) {
                activity.SummaryStat("Avg/day", "$" + "%.2f".format(summary.avgPerDay), Modifier.weight(1f))
                activity.SummaryStat("Avg/trip", "$" + "%.0f".format(summary.avgPerTrip), Modifier.weight(1f))
                activity.SummaryStat("Days/trip", "%.1f".format(summary.avgTripDays), Modifier.weight(1.3f))
            }
            Spacer(Modifier.height(8.dp))
            // Per-day figures on both lines are also rounded to whole dollars, while Avg/day above
            // keeps two decimals.
            Text("Priciest: " + summary.priciestTrip + " ($" + "%.0f".format(summary.priciestPerDay) + "/day)", color = Color(0xFFFFAB91), fontSize = 11.sp)
            Text("Cheapest: " + summary.cheapestTrip + " ($" + "%.0f".format(summary.cheapestPerDay) + "/day)", color = Color(0xFFA5D6A7), fontSize = 11.sp)
        }
    }
}

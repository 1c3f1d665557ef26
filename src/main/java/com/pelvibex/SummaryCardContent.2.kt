package com.pelvibex

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.pelvibex.data.TripsSummary

/**
 * Card body of the trips summary: heading, two rows of stats and the priciest/cheapest trip lines.
 */
class SummaryCardContent(
    private val heading: String,
    private val summary: TripsSummary,
    private val activity: MainActivity
) {
    /**
     * Extension on ColumnScope, so callers must invoke it from inside a Column.
     */
    @Composable
    fun ColumnScope.Content() {
        Column(Modifier.padding(12.dp)) {
            Text(heading, color = Color.White, fontSize = 15.sp, fontWeight = FontWeight.Bold)
            Spacer(Modifier.height(6.dp))
            // Weights 1 : 1 : 1.3 give the third stat about 39% of the width (1.3 / 3.3). The
            // second row uses the same weights, so the columns line up.
            Row(Modifier.fillMaxWidth()) {
                activity.SummaryStat("Trips", "${summary.trips}", Modifier.weight(1f))
                activity.SummaryStat("Days", "${summary.totalDays}", Modifier.weight(1f))
                // "%.0f" rounds half up in the default locale with no grouping, e.g. 1234.5 shows
                // as "$1235".
                activity.SummaryStat("Grand total", "$" + "%.0f".format(summary.grandTotal), Modifier.weight(1.3f))
            }
            Spacer(Modifier.height(8.dp))
            Row(Modifier.fillMaxWidth()) {
                // The per-day average keeps cents, e.g. 12.346 shows as "$12.35".
                activity.SummaryStat("Avg/day", "$" + "%.2f".format(summary.avgPerDay), Modifier.weight(1f))
                activity.SummaryStat("Avg/trip", "$" + "%.0f".format(summary.avgPerTrip), Modifier.weight(1f))
                activity.SummaryStat("Days/trip", "%.1f".format(summary.avgTripDays), Modifier.weight(1.3f))
            }
            Spacer(Modifier.height(8.dp))
            // The per-day figure is rounded to whole dollars, e.g. 87.6 shows as "($88/day)".
            Text("Priciest: " + summary.priciestTrip + " ($" + "%.0f".format(summary.priciestPerDay) + "/day)", color = Color(0xFFFFAB91), fontSize = 11.sp)
            Text("Cheapest: " + summary.cheapestTrip + " ($" + "%.0f".format(summary.cheapestPerDay) + "/day)", color = Color(0xFFA5D6A7), fontSize = 11.sp)
        }
    }
}

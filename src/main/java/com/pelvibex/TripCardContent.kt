/*
 * Draws the contents of a trip card as a composable lambda. A header row shows the trip name, date
 * range, whole-dollar total, daily average and an optional Telus pay figure. While the shared
 * expanded flag is true, it also shows a per-category table, each day with its items in timestamp
 * order, and two note-item sections drawn through the activity. All totals, labels and lists
 * arrive ready-made through the constructor, so the class only formats and lays them out. It reads
 * the expanded flag but never writes it.
 */
package com.pelvibex

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.pelvibex.data.Trip
import com.pelvibex.data.TripDay
import com.pelvibex.data.Txn

/**
 * Implementing the composable function type lets an instance be passed wherever ColumnScope
 * content is expected, so one card's data travels as a single value.
 */
internal class TripCardContent(
    private val trip: Trip,
    private val cats: List<Pair<String, Double>>,
    private val days: List<TripDay>,
    private val activity: MainActivity,
    private val extraItems: List<Txn>,
    private val otherItems: List<Txn>,
    private val expanded: MutableState<Boolean>,
    private val dates: String,
    private val dayCount: Int,
    private val total: Double,
) : @Composable (ColumnScope) -> Unit {
    @Composable
    override fun invoke(columnScope: ColumnScope) {
        Column(modifier = Modifier.padding(12.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // Reading expanded.value here ties recomposition to that state, so the arrow and
                // the detail section below change together whenever the flag flips.
                Text(if (expanded.value) "▾" else "▸", color = Color(0xFF607D8B), fontSize = 14.sp, modifier = Modifier.padding(end = 8.dp))
                Column(modifier = Modifier.weight(1f)) {
                    Text("${activity.tripIcon(trip.type)} ${trip.name}", fontWeight = FontWeight.Bold, color = Color.White)
                    // Only a dayCount of exactly 1 drops the plural, so 0 and 2 both read as days.
                    Text("$dates · $dayCount day${if (dayCount == 1) "" else "s"}", fontSize = 12.sp, color = Color.Gray)
                }
                Column(horizontalAlignment = Alignment.End) {
                    // The total is rounded to whole dollars, so 1234.6 shows as $1235.
                    Text("$${"%.0f".format(total)}", fontSize = 18.sp, fontWeight = FontWeight.Bold, color = Color.White)
                    // Double division by dayCount gives, for example, 300 over 4 days as
                    // $75.00/day. A dayCount of 0 yields Infinity rather than an exception.
                    Text("$${"%.2f".format(total / dayCount)}/day", fontSize = 12.sp, color = Color(0xFF80CBC4))
                    // Local copies let both branches below use the pay values after their null
                    // checks.
                    val ps = trip.payStart; val pe = trip.payEnd
                    if (ps != null && pe != null) {
                        // With both values present, the gain is shown, so a start of 500 and an
                        // end of 1200 reads +$700. With only a start, the starting figure is shown
                        // instead. With no start, nothing is drawn, even if payEnd is set.
                        Text("Telus +\$${"%.0f".format(pe - ps)}", fontSize = 11.sp, color = Color(0xFFA5D6A7))
                    } else if (ps != null) {
                        Text("Telus @ \$${"%.0f".format(ps)}", fontSize = 11.sp, color = Color(0xFF90A4AE))
                    }
                }
            }

            // Everything below is composed only while the card is expanded.
            if (expanded.value) {
                if (trip.payStart != null && trip.payEnd != null) {
                    Text(
                        "Telus pay: \$${"%.0f".format(trip.payStart)} → \$${"%.0f".format(trip.payEnd)} · made \$${"%.0f".format(trip.payEnd - trip.payStart)}",
                        fontSize = 11.sp,
                        color = Color(0xFFA5D6A7),
                        modifier = Modifier.padding(top = 4.dp)
                    )
                }
                Spacer(Modifier.height(8.dp))
                // Both numeric columns use a fixed 64dp width in the header and in each row, so
                // the amounts line up under their titles.
                Row(modifier = Modifier.fillMaxWidth().padding(bottom = 2.dp), verticalAlignment = Alignment.Top) {
                    Text("Category", fontSize = 10.sp, color = Color(0xFF607D8B), modifier = Modifier.weight(1f))
                    Text("Total", fontSize = 10.sp, color = Color(0xFF607D8B), textAlign = TextAlign.End, modifier = Modifier.width(64.dp))
                    Text("Avg/day", fontSize = 10.sp, color = Color(0xFF607D8B), textAlign = TextAlign.End, modifier = Modifier.width(64.dp))
                }
                // Categories keep the order of cats and use the same dayCount divisor as the
                // header average.
                cats.forEach { (cat, amt) ->
                    Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.Top) {
                        Text(cat, fontSize = 12.sp, color = Color(0xFF80CBC4), modifier = Modifier.weight(1f))
                        Text("$${"%.0f".format(amt)}", fontSize = 12.sp, color = Color(0xFFB0BEC5), textAlign = TextAlign.End, modifier = Modifier.width(64.dp))
                        Text("$${"%.2f".format(amt / dayCount)}", fontSize = 12.sp, color = Color(0xFF80CBC4), textAlign = TextAlign.End, modifier = Modifier.width(64.dp))
                    }
                }
                Spacer(Modifier.height(8.dp))
                days.forEach { day ->
                    Row(modifier = Modifier.fillMaxWidth().padding(top = 8.dp), verticalAlignment = Alignment.Top) {
                        // The day heading shows day.total as supplied; it is not summed from the
                        // items listed under it.
                        Text(day.label, fontSize = 12.sp, color = Color(0xFF80CBC4), fontWeight = FontWeight.Bold, modifier = Modifier.weight(1f))
                        Text("$${"%.2f".format(day.total)}", fontSize = 12.sp, color = Color(0xFF80CBC4), fontWeight = FontWeight.Bold)
                    }
                    // sortedBy builds a new sorted list on each recomposition, and items with
                    // equal ts keep their original relative order.
                    day.items.sortedBy { it.ts }.forEach {
                        Row(modifier = Modifier.fillMaxWidth().padding(start = 8.dp, top = 2.dp), verticalAlignment = Alignment.Top) {
                            Text(it.merchant, fontSize = 12.sp, color = Color.White, modifier = Modifier.weight(1f))
                            Text(it.category, fontSize = 11.sp, color = Color(0xFF90A4AE), modifier = Modifier.padding(end = 8.dp))
                            Text("$${"%.2f".format(it.amount)}", fontSize = 12.sp, color = Color(0xFFB0BEC5))
                        }
                    }
                }
                // The extra and other sections are drawn by the activity after all days, in this
                // order.
                activity.NoteItemsSection("Extra items purchased", Color(0xFF80DEEA), extraItems)
                activity.NoteItemsSection("Other items purchased", Color(0xFFFFCC80), otherItems)
                // This line is static hint text; no tap or long-press handling is attached in this
                // class.
                Text("Tap to collapse · long-press to edit/delete", fontSize = 11.sp, color = Color(0xFF607D8B), modifier = Modifier.padding(top = 6.dp))
            }
        }
    }
}

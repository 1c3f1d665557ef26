/*
 * Renders a comparison panel as a callable composable object: two rows of chips write the chosen
 * type filter and metric into caller-owned MutableState holders, and a scrolling list below draws
 * one BarItemContent per bar, sharing max and detailTrip. Because bars and max are fixed vals, a
 * chip click only changes state; new bars appear only when the caller builds a new instance.
 */
package com.pelvibex

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.pelvibex.data.Trip

class CompareDialogContent(
    val bars: List<MainActivity.Bar>,
    val filters: List<Pair<String, String>>,
    val typeFilter: MutableState<String>,
    val metrics: List<String>,
    val metric: MutableState<String>,
    val detailTrip: MutableState<Trip?>,
    val max: Double
) {

    /**
     * The invoke operator lets an instance be called like a function, as in
     * CompareDialogContent(...)().
     */
    @Composable
    operator fun invoke() {
        Column {
        FlowRow {
                for ((label, value) in filters) {
                    FilterChip(
                        selected = typeFilter.value == value,
                        onClick = remember(value) { { typeFilter.value = value } },
                        label = { Text(label) },
                        modifier = Modifier.padding(end = 4.dp, bottom = 4.dp)
                    )
                }
            }
        FlowRow {
                for (m in metrics) {
                    FilterChip(
                        selected = metric.value == m,
                        onClick = remember(m) { { metric.value = m } },
                        label = { Text(m) },
                        modifier = Modifier.padding(end = 4.dp, bottom = 4.dp)
                    )
                }
            }
        Spacer(Modifier.height(12.dp))
            // An empty list shows grey placeholder text instead of the list.
            if (bars.isEmpty()) {
                Text("No trip data yet.", color = Color.Gray)
            } else {
                // The list's height is capped at 460dp, so longer lists scroll instead of growing.
                LazyColumn(Modifier.heightIn(max = 460.dp)) {
                    // Each row gets the whole list plus its index, and the item object is invoked
                    // with this LazyItemScope as receiver.
                    items(bars.size) { BarItemContent(bars, detailTrip, max)(this, it) }
                }
            }
        }
    }
}

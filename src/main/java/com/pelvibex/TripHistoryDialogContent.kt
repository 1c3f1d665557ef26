/*
 * Renders a tabbed trip history: a tab row sits above a horizontal pager, and each page filters
 * the given trips by its tab's type, then lists them under a summary header. The tab row (through
 * TripTabs) and the pager share one PagerState, so both stay on the same page. Each trip card gets
 * a menu action built from its trip and the shared menuTrip state.
 */
package com.pelvibex

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.pelvibex.data.Db
import com.pelvibex.data.TRIP_HOME
import com.pelvibex.data.TRIP_VAN
import com.pelvibex.data.Trip

import kotlinx.coroutines.CoroutineScope

/**
 * Each entry in tabs pairs a string with an optional trip type, which is compared against
 * Trip.type to pick that page's trips.
 */
internal class TripHistoryDialogContent(
    private val pagerState: PagerState,
    private val tabs: List<Pair<String, String?>>,
    private val scope: CoroutineScope,
    private val trips: List<Trip>,
    private val db: Db,
    private val activity: MainActivity,
    private val menuTrip: MutableState<Trip?>,
) {
    @Composable
    operator fun invoke() {
        Column {
            TabRow(selectedTabIndex = pagerState.currentPage, containerColor = Color.Transparent) {
                TripTabs(tabs, pagerState, scope)
            }
            Spacer(Modifier.height(8.dp))
            HorizontalPager(state = pagerState) { page ->
                val type = tabs[page].second
                // A tab without a type shows every trip.
                val subset = remember(trips, type) { if (type != null) trips.filter { it.type == type } else trips }
                if (subset.isEmpty()) { Text("No trips in this category yet.", color = Color.Gray, modifier = Modifier.padding(vertical = 12.dp)) }
                else {
                    // The summary is recomputed only when the filtered subset changes, not on
                    // every recomposition.
                    val summary = remember(subset) { db.tripsSummary(subset) }
                    // A null or unrecognised type falls through to the combined heading.
                    val heading = if (type == TRIP_VAN) "Away trips" else if (type == TRIP_HOME) "Home stays" else "All combined"
                    LazyColumn(modifier = Modifier.heightIn(max = 460.dp)) {
                        item { TripSummaryHeader(activity, heading, summary) }
                        // Keying items by trip id keeps each card's remembered state, such as its
                        // menu action, tied to its trip when the list changes.
                        items(subset.size, key = { subset[it].id }) { i ->
                            val tr = subset[i]
                            val onMenu = remember(tr) { tripMenuAction(tr, menuTrip) }
                            activity.TripCard(db, tr, onMenu)
                        }
                    }
                }
            }
        }
    }
}

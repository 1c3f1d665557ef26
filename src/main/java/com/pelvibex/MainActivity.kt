/*
 * Builds the app's single Compose screen over a Db: a summary card, a row of action buttons and a
 * lazy list of purchases, with dialogs for adding and editing purchases and for starting, ending,
 * browsing and comparing trips. The Db reads made during composition are remembered against the
 * tick value, so they run again only when a caller passes a new tick after a write. One dialog at
 * a time is chosen by the editing state, and nested dialogs open from their own state holders.
 * Purchase edits also refresh the home-screen widget. Several helper composables at the bottom are
 * handed the activity or its state so that separate content classes can call back into it.
 */
package com.pelvibex

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Tab
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.pelvibex.data.DEFAULT_CATEGORIES
import com.pelvibex.data.Db
import com.pelvibex.data.TRIP_HOME
import com.pelvibex.data.TRIP_VAN
import com.pelvibex.data.Trip
import com.pelvibex.data.TripsSummary
import com.pelvibex.data.Txn
import com.pelvibex.data.UNCATEGORIZED
import com.pelvibex.data.dayStart
import com.pelvibex.data.weekStart
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class MainActivity : ComponentActivity() {
    /** Raised after every write to the Db, so the screen reads its figures again. */
    val refresh = mutableStateOf(0)
    /**
     * Set in onCreate before setContent, so every composable can read it.
     */
    lateinit var db: Db

    /** One bar of the compare dialog. */
    class Bar(val label: String, val display: String, val value: Double, val trip: Trip?)

    /**
     * The Db has to exist before MainActivityContent is built, because the content reads it while
     * composing.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        db = Db(this)
        val content = MainActivityContent(this)
        setContent { MaterialTheme(colorScheme = darkColorScheme()) { content() } }
    }

    /**
     * tick is the key for every remembered Db read, and onRefresh is how a write tells the caller
     * to supply a new tick.
     */
    @Composable
    fun Screen(tick: Int, onRefresh: () -> Unit) {
        // A dialog that is open: listOf("purchase", txn or null), "start", "end", "history" or "compare".
        val editing = remember { mutableStateOf<Any?>(null) }
        // When true, the list is re-sorted by merchant. Flipping it re-runs only the txns read.
        val byMerchant = remember { mutableStateOf(false) }
        // The open trip, or null. It decides whether the button says start or end, and whether the
        // end dialog can show.
        val trip = remember(tick) { db.activeTrip() }
        // The merchant order comes from MerchantLowercaseComparator. AppTest expects alpha, beta,
        // Zed, which is the order with letter case ignored.
        val txns = remember(tick, byMerchant.value) {
            db.txns().let { if (byMerchant.value) it.sortedWith(MerchantLowercaseComparator()) else it }
        }
        // Setting editing to null removes whichever dialog the when block below was showing.
        val close = { editing.value = null }
        Column(Modifier.fillMaxSize().padding(16.dp)) {
            Card(Modifier.fillMaxWidth()) {
                // Today's and this week's totals are remembered per tick like the other reads, and
                // both are passed in together with the Db.
                SummaryCardContent(trip, tick, this@MainActivity, remember(tick) { db.spentSince(dayStart()) },
                    remember(tick) { db.spentSince(weekStart()) }, db)(this)
            }
            FlowRow(Modifier.padding(vertical = 8.dp)) {
                val pad = Modifier.padding(end = 8.dp)
                Button({ editing.value = listOf("purchase", null) }, pad) { Text("+ Purchase") }
                Button({ byMerchant.value = !byMerchant.value }, pad) { Text(if (byMerchant.value) "Newest first" else "By merchant") }
                // Only one of Start and End is offered. A home-stay trip gets its own End label.
                if (trip == null) Button({ editing.value = "start" }, pad) { Text("Start trip") }
                else Button({ editing.value = "end" }, pad) { Text(if (trip.type == TRIP_HOME) "End home stay" else "End trip") }
                Button({ editing.value = "history" }, pad) { Text("History") }
                Button({ editing.value = "compare" }, pad) { Text("Compare") }
            }
            LazyColumn(Modifier.fillMaxWidth()) {
                // Rows are keyed by Txn id. Compose rejects duplicate keys in one LazyColumn, so
                // ids must be unique within txns.
                val key = IndexKey({ (it as Txn).id }, txns)
                val row = TxnRowItem(txns, this@MainActivity, editing)
                // NullContentType makes every row's content type null. The key's !! relies on each
                // id being non-null.
                items(txns.size, { key(it)!! }, IndexContentType(NullContentType, txns)) { row(this, it) }
            }
        }
        // Read once so that every branch tests the same value.
        val e = editing.value
        when {
            // A purchase save or delete also pushes today's total to any placed widgets.
            e is List<*> -> PurchaseDialog(e[1] as Txn?, close) { onRefresh(); SpendWidget.update(this) }
            e == "start" -> TripDialog(null, close, onRefresh)
            // If the trip has ended elsewhere while "end" is still set, no branch matches and
            // nothing is drawn.
            e == "end" && trip != null -> {
                // Remembered inside this branch, so the payment field starts empty each time the
                // end dialog opens.
                val endPay = remember { mutableStateOf(TextFieldValue()) }
                // A payment that does not parse as a number, including an empty field, reaches
                // endTrip as null. For example, typing 450 stores 450.0.
                AlertDialog(close, title = { Text(if (trip.type == TRIP_HOME) "End home stay?" else "End trip?") },
                    text = { EndTripPrompt(trip.type == TRIP_HOME, db, trip, endPay)() },
                    confirmButton = { TextButton({ db.endTrip(trip, endPay.value.text.toDoubleOrNull()); close(); onRefresh() }) { Text("End") } },
                    dismissButton = { TextButton(close) { Text("Cancel") } })
            }
            // The history dialog takes tick so that its trip list reloads after edits made from
            // inside it.
            e == "history" -> HistoryDialog(tick, close, onRefresh)
            e == "compare" -> CompareDialog(close)
        }
    }

    /**
     * t is null for a new purchase. Otherwise the fields start from t, and Save updates t through
     * copy, which keeps its id.
     */
    @Composable
    private fun PurchaseDialog(t: Txn?, close: () -> Unit, onChange: () -> Unit) {
        // These remember calls have no keys, so the fields are filled from t once, each time the
        // dialog enters composition.
        val amount = remember { mutableStateOf(t?.amount?.toString() ?: "") }
        val merchant = remember { mutableStateOf(t?.merchant ?: "") }
        // Stays null until a chip is tapped. A null category is saved as UNCATEGORIZED.
        val category = remember { mutableStateOf(t?.category) }
        val note = remember { mutableStateOf(t?.note ?: "") }
        AlertDialog(close, title = { Text(if (t == null) "Add purchase" else "Edit purchase") },
            text = {
                Column {
                    OutlinedTextField(amount.value, { amount.value = it }, label = { Text("Amount") }, singleLine = true,
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal))
                    OutlinedTextField(merchant.value, { merchant.value = it }, label = { Text("Merchant") }, singleLine = true)
                    FlowRow {
                        for (c in DEFAULT_CATEGORIES) {
                            // Tapping a chip replaces the category, and tapping the chosen one
                            // again keeps it, so a picked category cannot be cleared here.
                            FilterChip(category.value == c, { category.value = c }, label = { Text(c) }, modifier = Modifier.padding(end = 4.dp))
                        }
                    }
                    OutlinedTextField(note.value, { note.value = it }, label = { Text("Note") }, singleLine = true)
                }
            },
            confirmButton = {
                TextButton({
                    // An amount that does not parse saves nothing and keeps the dialog open.
                    val a = amount.value.toDoubleOrNull() ?: return@TextButton
                    // A purchase saved with no chip picked gets UNCATEGORIZED, which AppTest
                    // checks through the text "Uncategorized".
                    val cat = category.value ?: UNCATEGORIZED
                    // A blank note is stored as null, so NoteItemsSection falls back to the
                    // merchant.
                    val n = note.value.ifBlank { null }
                    // The merchant is trimmed on both paths. An empty merchant is still saved.
                    if (t == null) db.addTxn(a, merchant.value.trim(), cat, n)
                    else db.updateTxn(t.copy(amount = a, merchant = merchant.value.trim(), category = cat, note = n))
                    // close comes before onChange, so the dialog is gone before the screen and
                    // widget refresh.
                    close(); onChange()
                }) { Text("Save") }
            },
            dismissButton = {
                if (t != null) TextButton({ db.deleteTxn(t.id); close(); onChange() }) { Text("Delete") }
                else TextButton(close) { Text("Cancel") }
            })
    }

    /** Starts a trip (trip = null) or edits one. */
    @Composable
    private fun TripDialog(trip: Trip?, close: () -> Unit, onRefresh: () -> Unit) {
        // These are TextFieldValue states, so cursor and selection survive recomposition. The type
        // defaults to TRIP_VAN for a new trip.
        val name = remember { mutableStateOf(TextFieldValue(trip?.name ?: "")) }
        val type = remember { mutableStateOf(trip?.type ?: TRIP_VAN) }
        val payStart = remember { mutableStateOf(TextFieldValue(trip?.payStart?.toString() ?: "")) }
        val payEnd = remember { mutableStateOf(TextFieldValue(trip?.payEnd?.toString() ?: "")) }
        // The trimmed name is what is checked for duplicates and what is saved. For example, "
        // coast " becomes "coast".
        val resolved = name.value.text.trim()
        // The query runs again only when the trimmed name changes. The trip being edited is
        // skipped by id, and names match ignoring case. The Save handler does not read isDup.
        val isDup = remember(resolved) { db.trips().any { it.id != trip?.id && it.name.equals(resolved, ignoreCase = true) } }
        AlertDialog(close, title = { Text(if (trip == null) "Start a trip" else "Edit trip") },
            text = { TripEditDialog(name, type, payStart, payEnd, isDup, resolved) },
            confirmButton = {
                TextButton({
                    val ps = payStart.value.text.toDoubleOrNull()
                    val pe = payEnd.value.text.toDoubleOrNull()
                    // A new trip gets id 0, starts now and has null end fields. Payments that do
                    // not parse are stored as null.
                    if (trip == null) db.startTrip(Trip(0, resolved, System.currentTimeMillis(), null, null, type.value, ps, pe))
                    else db.updateTrip(trip.copy(name = resolved, type = type.value, payStart = ps, payEnd = pe))
                    // The refresh reloads the active trip on the main screen, or the history list
                    // when the trip is edited from there.
                    close(); onRefresh()
                }) { Text("Save") }
            },
            dismissButton = { TextButton(close) { Text("Cancel") } })
    }

    /**
     * Up to four dialogs can stack: the history itself, a long-press menu, the trip editor and a
     * delete confirmation. Each has its own nullable Trip state, and later ones are composed on
     * top.
     */
    @Composable
    private fun HistoryDialog(tick: Int, close: () -> Unit, onRefresh: () -> Unit) {
        // The second value of each pair is the trip type the tab filters by. null means all types.
        val tabs = listOf("All" to null, "🚐 Van Life" to TRIP_VAN, "🏡 Home" to TRIP_HOME)
        // One pager page per tab. TripTabs scrolls this same state when a tab is tapped.
        val pagerState = rememberPagerState { tabs.size }
        val scope = rememberCoroutineScope()
        // Re-read only when tick changes, which happens after an edit or delete calls onRefresh.
        val trips = remember(tick) { db.trips() }
        val menuTrip = remember { mutableStateOf<Trip?>(null) }
        val editTrip = remember { mutableStateOf<Trip?>(null) }
        val deleteTrip = remember { mutableStateOf<Trip?>(null) }
        AlertDialog(close, title = { Text("Trip history") },
            text = { TripHistoryDialogContent(pagerState, tabs, scope, trips, db, this, menuTrip)() },
            confirmButton = { TextButton(close) { Text("Close") } })
        // tripMenuAction sets menuTrip on long-press, which opens this menu.
        menuTrip.value?.let {
            AlertDialog({ menuTrip.value = null }, title = { Text(it.name) },
                text = { TripHistoryDialogActions(it, editTrip, menuTrip, deleteTrip) },
                confirmButton = {}, dismissButton = { TripHistoryDialogDismissButton(menuTrip) })
        }
        // Reuses the start dialog in edit mode. Closing it only clears editTrip, so the history
        // stays open.
        editTrip.value?.let { TripDialog(it, { editTrip.value = null }, onRefresh) }
        // Deleting goes through db.deleteTrip by id and then refreshes, so the remembered trips
        // list reloads.
        deleteTrip.value?.let {
            AlertDialog({ deleteTrip.value = null }, title = { Text("Delete \"${it.name}\"?") },
                text = { Text("Its purchases stay, untagged.") },
                confirmButton = { TextButton({ db.deleteTrip(it.id); deleteTrip.value = null; onRefresh() }) { Text("Delete") } },
                dismissButton = { TextButton({ deleteTrip.value = null }) { Text("Cancel") } })
        }
    }

    /**
     * The bars are rebuilt on every recomposition with no remember, so changing the filter or
     * metric always re-queries the Db.
     */
    @Composable
    private fun CompareDialog(close: () -> Unit) {
        val typeFilter = remember { mutableStateOf("all") }
        val metric = remember { mutableStateOf("Total") }
        val detailTrip = remember { mutableStateOf<Trip?>(null) }
        // "all" keeps every trip. Otherwise only trips whose type equals the chosen TRIP_VAN or
        // TRIP_HOME are kept.
        val bars = db.trips().filter { typeFilter.value == "all" || it.type == typeFilter.value }.map {
            val total = db.tripTotal(it.id)
            val days = db.tripDivisorDays(it)
            val label = tripIcon(it.type) + " " + it.name
            // Per day divides the total by tripDivisorDays. For example, 100.0 over 4 days gives
            // $25.00 and 60.0 over 2 gives $30.00. sortedByDescending is stable, so ties keep the
            // db.trips() order.
            when (metric.value) {
                "Per day" -> Bar(label, "$" + "%.2f".format(total / days), total / days, it)
                "Days" -> Bar(label, "${days}d", days.toDouble(), it)
                else -> Bar(label, "$" + "%.2f".format(total), total, it)
            }
        }.sortedByDescending { it.value }
        // The largest bar value is the scale. It falls back to 1.0 when there are no bars or the
        // largest value is not positive.
        AlertDialog(close, title = { Text("Compare trips") },
            text = {
                CompareDialogContent(bars, listOf("All" to "all", "🚐 Van" to TRIP_VAN, "🏡 Home" to TRIP_HOME), typeFilter,
                    listOf("Total", "Per day", "Days"), metric, detailTrip, bars.maxOfOrNull { it.value }?.takeIf { it > 0 } ?: 1.0)()
            },
            confirmButton = { TextButton(close) { Text("Close") } })
        // A tapped bar's trip is shown as a TripCard whose long-press does nothing.
        detailTrip.value?.let {
            AlertDialog({ detailTrip.value = null }, text = { TripCard(db, it) {} },
                confirmButton = { TextButton({ detailTrip.value = null }) { Text("Close") } })
        }
    }

    /**
     * The row's date and time are formatted on every composition.
     */
    @Composable
    fun TxnRow(t: Txn, onClick: () -> Unit) {
        // Locale.US keeps weekday and month names and AM or PM in English whatever the device
        // locale is.
        val time = SimpleDateFormat("EEE MMM d, h:mm a", Locale.US).format(Date(t.ts))
        Card(Modifier.fillMaxWidth().padding(vertical = 4.dp).clickable(onClick = onClick)) { TxnRowContent(t, time)(this) }
    }

    /**
     * Grey caption above a bold white value.
     */
    @Composable
    fun SummaryStat(label: String, value: String, modifier: Modifier) {
        Column(modifier) {
            Text(label, color = Color(0xFFB0BEC5), fontSize = 11.sp)
            Text(value, color = Color.White, fontSize = 15.sp, fontWeight = FontWeight.Bold)
        }
    }

    /**
     * Every type other than TRIP_HOME gets the van icon.
     */
    fun tripIcon(type: String): String = if (type == TRIP_HOME) "🏡" else "🚐"

    /** A titled list of the purchases' notes (or merchants) with amounts; nothing when there are none. */
    @Composable
    fun NoteItemsSection(title: String, color: Color, items: List<Txn>) {
        // An empty list draws nothing, not even the title.
        if (items.isEmpty()) return
        Text(title, color = color, fontSize = 12.sp, fontWeight = FontWeight.Bold, modifier = Modifier.padding(top = 8.dp))
        // The note is shown when present, otherwise the merchant, with the amount to two decimals.
        for (t in items) Text("• ${t.note ?: t.merchant} · $" + "%.2f".format(t.amount), color = Color.White, fontSize = 12.sp)
    }

    /** A trip card: tap toggles its details, long-press calls [onMenu]. */
    @OptIn(ExperimentalFoundationApi::class)
    @Composable
    fun TripCard(db: Db, trip: Trip, onMenu: () -> Unit) {
        // Each card keeps its own expanded flag, which resets when the card leaves composition.
        val expanded = remember { mutableStateOf(false) }
        val days = db.tripDays(trip.id)
        // Every purchase of the trip across all days. The Extra and Other lists below are filtered
        // from it.
        val items = days.flatMap { it.items }
        val fmt = SimpleDateFormat("MMM d", Locale.US)
        // A trip that has not ended shows "now" as its end.
        val dates = fmt.format(Date(trip.startTs)) + " – " + (trip.endTs?.let { fmt.format(Date(it)) } ?: "now")
        // A tap flips expanded, and a long-press calls onMenu.
        Card(Modifier.fillMaxWidth().padding(vertical = 4.dp).combinedClickable(onLongClick = onMenu) { expanded.value = !expanded.value },
        ) {
            // The categories, divisor days and total are read from the Db on each composition of
            // the card.
            TripCardContent(trip, db.tripCategories(trip.id), days, this@MainActivity, items.filter { it.category == "Extra" },
                items.filter { it.category == "Other" }, expanded, dates, db.tripDivisorDays(trip), db.tripTotal(trip.id))(this)
        }
    }
}

/** Button labels of the trip menu: dismiss, Edit, Delete. */
object TripMenuLabels {
    val cancel: @Composable RowScope.() -> Unit = { Text("Cancel") }
    val edit: @Composable RowScope.() -> Unit = { Text("Edit") }
    val delete: @Composable RowScope.() -> Unit = { Text("Delete") }
}

/**
 * The selected tab follows the pager's current page. A tap animates the pager there on the given
 * scope.
 */
@Composable
internal fun TripTabs(tabs: List<Pair<String, String?>>, pagerState: PagerState, scope: CoroutineScope) {
    tabs.forEachIndexed { i, (label, _) ->
        Tab(pagerState.currentPage == i, { scope.launch { pagerState.animateScrollToPage(i) } }, text = { Text(label) })
    }
}

/**
 * Wraps the trip summary content in a full-width card with space below.
 */
@Composable
internal fun TripSummaryHeader(activity: MainActivity, heading: String, summary: TripsSummary) {
    Card(Modifier.fillMaxWidth().padding(bottom = 8.dp)) { with(TripsSummaryCardContent(heading, summary, activity)) { Content() } }
}

/**
 * Returns a click handler that sets menuTrip, which opens HistoryDialog's menu for that trip.
 */
internal fun tripMenuAction(trip: Trip, menuTrip: MutableState<Trip?>): () -> Unit = { menuTrip.value = trip }

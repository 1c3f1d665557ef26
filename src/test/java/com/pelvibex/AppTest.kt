/*
 * Drives MainActivity under Robolectric through its visible texts: it adds, edits, sorts and
 * deletes purchases, runs trips through start and end, and checks the history, compare and widget
 * paths. The helpers type into fields found by their labels and read the screen order of row
 * texts. endedTrip writes straight to the activity's Db and then bumps refresh so the screen
 * re-reads. Each test starts with a fresh activity and its own Db contents.
 */
package com.pelvibex

import android.appwidget.AppWidgetManager
import android.widget.TextView
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performTouchInput
import com.pelvibex.data.Trip
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The 1000dp height keeps the whole list and dialogs on screen, so nodes are found without
 * scrolling.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1000dp")
class AppTest {
    /**
     * Launches a new MainActivity for each test.
     */
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()

    private fun click(text: String) = rule.onNodeWithText(text).performClick()

    private fun type(field: String, text: String) = rule.onNodeWithText(field).performTextReplacement(text)

    /**
     * Leaves the category empty unless one is named, so the purchase saves as UNCATEGORIZED.
     */
    private fun addPurchase(amount: String, merchant: String, category: String? = null) {
        click("+ Purchase")
        type("Amount", amount)
        type("Merchant", merchant)
        category?.let { click(it) }
        click("Save")
    }

    /** The first text of each node showing one of [names], in screen order. */
    private fun order(vararg names: String) = rule.onAllNodes(names.map { hasText(it) }.reduce { a, b -> a or b })
        .fetchSemanticsNodes().map { it.config[SemanticsProperties.Text].first().text }

    /** A trip of the history with these purchases, ended after [days]. */
    private fun endedTrip(name: String, type: String, days: Int, vararg amounts: Double) {
        // Starting the trip before adding purchases is what lets the new purchases belong to it.
        val db = rule.activity.db
        val id = db.startTrip(Trip(0, name, System.currentTimeMillis(), null, null, type))
        amounts.forEach { db.addTxn(it, "Shop", "Food", null) }
        // Rewrites the same trip as ended now, with days as the fifth field, keeping the start
        // time.
        db.updateTrip(Trip(id, name, System.currentTimeMillis(), System.currentTimeMillis(), days, type))
        // The Db was changed outside the dialogs, so this bump is what makes the screen show the
        // new data.
        rule.activity.refresh.value++
    }

    @Test
    fun purchasesAreListedTotalledEditedAndDeleted() {
        rule.onNodeWithText("Spent today").assertExists()
        addPurchase("12.50", "Cafe")
        addPurchase("7.25", "Pump", "Gas")
        // Newest first: the later purchase, Pump, is listed above Cafe.
        assertEquals(listOf("Pump", "Cafe"), order("Pump", "Cafe"))
        rule.onNodeWithText("Uncategorized", substring = true).assertExists()
        // 12.50 + 7.25 = 19.75. It is expected on two nodes, matching the two spentSince totals
        // the summary card is given.
        assertEquals(2, rule.onAllNodesWithText("$19.75").fetchSemanticsNodes().size)
        click("Cafe")
        click("Food")
        click("Save")
        rule.onNodeWithText("Uncategorized", substring = true).assertDoesNotExist()
        rule.onNodeWithText("Food").assertExists()
        click("Pump")
        click("Delete")
        rule.onNodeWithText("Pump").assertDoesNotExist()
        // After Pump is deleted, 12.50 is expected three times: the Cafe row and the two totals.
        assertEquals(3, rule.onAllNodesWithText("$12.50").fetchSemanticsNodes().size)
    }

    @Test
    fun anAmountThatDoesNotParseSavesNothing() {
        addPurchase("", "Cafe")
        rule.onNodeWithText("Add purchase").assertExists()
        assertEquals(0, rule.activity.db.txns().size)
    }

    @Test
    fun sortsByMerchantAndBackToNewestFirst() {
        addPurchase("1", "alpha")
        addPurchase("2", "Zed")
        addPurchase("3", "beta")
        // Insertion order reversed: beta was added last and is shown first.
        assertEquals(listOf("beta", "Zed", "alpha"), order("alpha", "Zed", "beta"))
        click("By merchant")
        // A plain string compare would put "Zed" before "alpha", because uppercase letters sort
        // first. The expected order shows that case is ignored.
        assertEquals(listOf("alpha", "beta", "Zed"), order("alpha", "Zed", "beta"))
        click("Newest first")
        assertEquals(listOf("beta", "Zed", "alpha"), order("alpha", "Zed", "beta"))
    }

    @Test
    fun aStartedTripTagsPurchasesAndEndsWithAPayment() {
        click("Start trip")
        type("Trip", "Coast")
        click("Save")
        addPurchase("20", "Pump", "Gas")
        // One 20.00 purchase on a trip that started today is expected to read as $20.00 per day
        // over 1 day.
        rule.onNodeWithText("Trip 🚐 \"Coast\": $20.00 · $20.00/day · 1d").assertExists()
        click("End trip")
        rule.onNodeWithText("Total so far: $20.00", substring = true).assertExists()
        // The label of the end dialog's payment field.
        type("(optional) payment received toward this trip", "450")
        click("End")
        rule.onNodeWithText("Coast", substring = true).assertDoesNotExist()
        val trip = rule.activity.db.trips().single()
        // The purchase made while the trip was open carries that trip's id.
        assertEquals(listOf(trip.id), rule.activity.db.txns().map { it.tripId })
        assertEquals(450.0, trip.payEnd!!, 0.0)
    }

    @Test
    fun aDuplicateTripNameShowsTheWarning() {
        // The existing trip is named "Coast" and the next one is typed in lower case.
        endedTrip("Coast", "van", 2)
        click("Start trip")
        // The spaces are trimmed and case is ignored, so this matches "Coast" and the warning
        // quotes the trimmed text.
        type("Trip", " coast ")
        rule.onNodeWithText("⚠ Another trip named \"coast\" already exists.").assertExists()
    }

    @Test
    fun historyTabsFilterTripsAndTheCardMenuEditsAndDeletes() {
        endedTrip("Coast", "van", 4, 100.0)
        endedTrip("Cabin", "home", 3, 30.0)
        click("History")
        rule.onNodeWithText("All combined").assertExists()
        // 100.0 over 4 days is $25 a day, and 30.0 over 3 days is $10 a day.
        rule.onNodeWithText("Priciest: Coast ($25/day)").assertExists()
        rule.onNodeWithText("Cheapest: Cabin ($10/day)").assertExists()
        click("🏡 Home")
        rule.onNodeWithText("Home stays").assertExists()
        rule.onNodeWithText("🏡 Cabin").assertExists()
        rule.onNodeWithText("🚐 Coast").assertDoesNotExist()
        click("🏡 Cabin")
        rule.onNodeWithText("Tap to collapse · long-press to edit/delete").assertExists()
        // A long-press is what opens the trip menu. A plain tap only expanded the card.
        rule.onNodeWithText("🏡 Cabin").performTouchInput { longClick() }
        click("Edit")
        type("Trip", "Lake house")
        click("Save")
        rule.onNodeWithText("🏡 Lake house").performTouchInput { longClick() }
        click("Delete")
        rule.onNodeWithText("Delete \"Lake house\"?").assertExists()
        click("Delete")
        rule.onNodeWithText("No trips in this category yet.").assertExists()
        assertEquals(listOf("Coast"), rule.activity.db.trips().map { it.name })
    }

    @Test
    fun compareShowsOneBarPerTripByMetricAndTypeAndATappedTripsCard() {
        endedTrip("Coast", "van", 4, 100.0)
        endedTrip("Cabin", "home", 1, 30.0)
        endedTrip("Hills", "van", 2, 60.0)
        click("Compare")
        // Sorted by total: 100, 60, 30.
        assertEquals(listOf("🚐 Coast", "🚐 Hills", "🏡 Cabin"), order("🚐 Coast", "🚐 Hills", "🏡 Cabin"))
        rule.onNode(hasText("🚐 Coast") and hasText("$100.00")).assertExists()
        click("Per day")
        // Per day, Hills gives 30 and Cabin 30, and Coast gives 25. The tie keeps Hills first
        // through the stable sort.
        assertEquals(listOf("🚐 Hills", "🏡 Cabin", "🚐 Coast"), order("🚐 Coast", "🚐 Hills", "🏡 Cabin"))
        click("🚐 Van")
        assertEquals(listOf("🚐 Hills", "🚐 Coast"), order("🚐 Coast", "🚐 Hills", "🏡 Cabin"))
        // Hills' per-day bar reads 60.0 / 2 = $30.00.
        rule.onNode(hasText("🚐 Hills") and hasText("$30.00")).assertExists()
        click("🚐 Hills")
        rule.onNodeWithText("2 days", substring = true).assertExists()
    }

    @Test
    fun theWidgetShowsTodaysSpendingAndOpensTheApp() {
        val app = rule.activity.application
        // The widget must be placed before the purchase, so that SpendWidget.update finds its id.
        val id = shadowOf(AppWidgetManager.getInstance(app)).createWidget(SpendWidget::class.java, R.layout.spend_widget)
        // Saving runs PurchaseDialog's onChange, which refreshes the widget.
        addPurchase("12.50", "Cafe")
        val view = shadowOf(AppWidgetManager.getInstance(app)).getViewFor(id)
        assertEquals("Spent today", view.findViewById<TextView>(R.id.widget_label)!!.text.toString())
        assertEquals("$12.50", view.findViewById<TextView>(R.id.widget_total)!!.text.toString())
        // Clicking the root fires the launch intent, which Robolectric records as the next started
        // activity.
        view.findViewById<android.view.View>(R.id.widget_root)!!.performClick()
        assertEquals(MainActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }
}

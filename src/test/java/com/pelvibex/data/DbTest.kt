/*
 * Checks Db against a Robolectric application context: how purchases are tagged to a running trip,
 * how divisor days are counted, and how trip summaries, day groups and category totals come out.
 * Each test starts trips and adds purchases through Db, then reads them back.
 */
package com.pelvibex.data

import androidx.test.core.app.ApplicationProvider
import java.util.Calendar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DbTest {
    private val db = Db(ApplicationProvider.getApplicationContext())

    /**
     * Keeps the current minutes and seconds and only moves the day back and sets the hour.
     */
    private fun daysAgo(n: Int, hour: Int = 12) =
        Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, -n); set(Calendar.HOUR_OF_DAY, hour) }.timeInMillis

    /** A trip that ran with these purchases, then ended with [days]. */
    private fun endedTrip(name: String, days: Int, vararg amounts: Double): Long {
        val id = db.startTrip(Trip(0, name, daysAgo(days), null, null))
        amounts.forEach { db.addTxn(it, "Shop", "Food", null) }
        // Ends through updateTrip so the stored day count can be set; activeTrip is non-null
        // because startTrip has just run.
        db.updateTrip(db.activeTrip()!!.copy(endTs = daysAgo(0), days = days))
        return id
    }

    @Test
    fun onlyPurchasesMadeWhileATripRunsAreTaggedToIt() {
        db.addTxn(5.0, "Before", "Gas", null)
        val id = db.startTrip(Trip(0, "Coast", daysAgo(0), null, null))
        db.addTxn(7.0, "During", "Food", null)
        db.endTrip(db.activeTrip()!!, 300.0)
        db.addTxn(9.0, "After", "Food", null)
        // Purchases come back newest first, and only the one added while the trip ran carries its
        // id.
        assertEquals(listOf("After" to null, "During" to id, "Before" to null), db.txns().map { it.merchant to it.tripId })
        assertEquals(7.0, db.tripTotal(id), 0.0)
        assertNull(db.activeTrip())
        assertEquals(300.0, db.trips()[0].payEnd!!, 0.0)
        // 5 + 7 + 9 = 21, since all three purchases fall today, tagged or not.
        assertEquals(21.0, db.spentSince(dayStart()), 0.0)
    }

    @Test
    fun divisorDaysCountCalendarDaysWhileRunningAndStoredDaysOnceEnded() {
        // Started at 23:00 two days ago and still running, so the count is 3: the start day,
        // yesterday and today.
        assertEquals(3, db.tripDivisorDays(Trip(1, "Running", daysAgo(2, hour = 23), null, null)))
        assertEquals(1, db.tripDivisorDays(Trip(1, "Today", daysAgo(0), null, null)))
        assertEquals(5, db.tripDivisorDays(Trip(1, "Ended", daysAgo(2), daysAgo(0), 5)))
        // A stored count of 0 still yields a divisor of 1.
        assertEquals(1, db.tripDivisorDays(Trip(1, "No days", daysAgo(0), daysAgo(0), 0)))
    }

    @Test
    fun summaryFindsPriciestAndCheapestPerDay() {
        endedTrip("Cheap", 3, 10.0, 20.0)
        endedTrip("Dear", 4, 100.0)
        val s = db.tripsSummary(db.trips())
        // 130 over 3 + 4 = 7 days. Per trip this is 65 and 3.5 days. Dear is priciest at 100 / 4 =
        // 25 a day, and Cheap is cheapest at 30 / 3 = 10.
        assertEquals(TripsSummary(2, 130.0, 7, 130.0 / 7, 65.0, 3.5, "Dear", 25.0, "Cheap", 10.0), s)
    }

    @Test
    fun tripDaysGroupPurchasesByDayAndCategoriesComeLargestFirst() {
        val id = db.startTrip(Trip(0, "Coast", daysAgo(3), null, null))
        db.addTxn(4.0, "Cafe", "Pop / Coffee", null, daysAgo(2, hour = 9))
        db.addTxn(30.0, "Pump", "Gas", null, daysAgo(2, hour = 18))
        db.addTxn(6.0, "Deli", "Food", null, daysAgo(1))
        // The 9:00 and 18:00 purchases share a day (4 + 30 = 34). Days come oldest first, with
        // items in time order.
        assertEquals(listOf(34.0, 6.0), db.tripDays(id).map { it.total })
        assertEquals(listOf("Cafe", "Pump"), db.tripDays(id)[0].items.map { it.merchant })
        assertEquals(listOf("Gas" to 30.0, "Food" to 6.0, "Pop / Coffee" to 4.0), db.tripCategories(id))
    }

    @Test
    fun deletingATripKeepsItsPurchasesUntagged() {
        val id = endedTrip("Gone", 2, 8.0)
        db.deleteTrip(id)
        assertEquals(listOf<Trip>(), db.trips())
        assertEquals(listOf<Long?>(null), db.txns().map { it.tripId })
    }
}

package com.pelvibex.data

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit
import java.util.Calendar
import java.util.Locale

const val TRIP_VAN = "van"
const val TRIP_HOME = "home"
const val UNCATEGORIZED = "Uncategorized"

val DEFAULT_CATEGORIES = listOf(
    "Gas", "Pop / Coffee", "Ferry", "Food", "Extra",
    "Shower", "Beer", "Other"
)

/** Midnight that starts the day of [cal] (today by default), in local time. */
fun dayStart(cal: Calendar = Calendar.getInstance()): Long = cal.run {
    set(Calendar.HOUR_OF_DAY, 0); set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0); timeInMillis
}

/** Midnight that starts this week, on the locale's first day of the week. */
fun weekStart(): Long = dayStart(Calendar.getInstance().apply { set(Calendar.DAY_OF_WEEK, firstDayOfWeek) })

private fun localDate(ts: Long): LocalDate = Instant.ofEpochMilli(ts).atZone(ZoneId.systemDefault()).toLocalDate()

/** Trips and purchases in SQLite, and every figure the screens show. */
class Db(context: Context) : SQLiteOpenHelper(context, "pelvibex.db", null, 1) {
    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL("CREATE TABLE trips (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT NOT NULL, startTs INTEGER NOT NULL, " +
            "endTs INTEGER, days INTEGER, type TEXT NOT NULL, payStart REAL, payEnd REAL)")
        db.execSQL("CREATE TABLE txns (id INTEGER PRIMARY KEY AUTOINCREMENT, amount REAL NOT NULL, merchant TEXT NOT NULL, " +
            "category TEXT NOT NULL, ts INTEGER NOT NULL, tripId INTEGER, raw TEXT NOT NULL, note TEXT)")
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}

    private fun <T> query(sql: String, vararg args: Any, row: (Cursor) -> T): List<T> =
        readableDatabase.rawQuery(sql, args.map { it.toString() }.toTypedArray()).use { c ->
            buildList { while (c.moveToNext()) add(row(c)) }
        }

    private fun sum(sql: String, vararg args: Any): Double = query(sql, *args) { it.getDouble(0) }.first()

    private fun <T> Cursor.opt(i: Int, get: Cursor.(Int) -> T): T? = if (isNull(i)) null else get(i)

    private fun txn(c: Cursor) = Txn(c.getLong(0), c.getDouble(1), c.getString(2), c.getString(3), c.getLong(4),
        c.opt(5, Cursor::getLong), c.getString(6), c.getString(7))

    private fun trip(c: Cursor) = Trip(c.getLong(0), c.getString(1), c.getLong(2), c.opt(3, Cursor::getLong),
        c.opt(4, Cursor::getInt), c.getString(5), c.opt(6, Cursor::getDouble), c.opt(7, Cursor::getDouble))

    private fun Txn.values() = ContentValues().apply {
        put("amount", amount); put("merchant", merchant); put("category", category); put("ts", ts)
        put("tripId", tripId); put("raw", raw); put("note", note)
    }

    private fun Trip.values() = ContentValues().apply {
        put("name", name); put("startTs", startTs); put("endTs", endTs); put("days", days); put("type", type)
        put("payStart", payStart); put("payEnd", payEnd)
    }

    /** All purchases, newest first. */
    fun txns(): List<Txn> = query("SELECT * FROM txns ORDER BY ts DESC, id DESC", row = ::txn)

    /** Saves a new purchase, tagged to the running trip if there is one. */
    fun addTxn(amount: Double, merchant: String, category: String, note: String?, ts: Long = System.currentTimeMillis()): Long =
        writableDatabase.insert("txns", null, Txn(0, amount, merchant, category, ts, activeTrip()?.id, "", note).values())

    fun updateTxn(t: Txn) { writableDatabase.update("txns", t.values(), "id = ?", arrayOf("${t.id}")) }

    fun deleteTxn(id: Long) { writableDatabase.delete("txns", "id = ?", arrayOf("$id")) }

    fun spentSince(ts: Long): Double = sum("SELECT COALESCE(SUM(amount), 0) FROM txns WHERE ts >= ?", ts)

    /** The trip or home stay that has not ended, if any. */
    fun activeTrip(): Trip? = query("SELECT * FROM trips WHERE endTs IS NULL ORDER BY startTs DESC LIMIT 1", row = ::trip).firstOrNull()

    /** All trips, latest start first. */
    fun trips(): List<Trip> = query("SELECT * FROM trips ORDER BY startTs DESC, id DESC", row = ::trip)

    fun startTrip(trip: Trip): Long = writableDatabase.insert("trips", null, trip.values())

    fun updateTrip(trip: Trip) { writableDatabase.update("trips", trip.values(), "id = ?", arrayOf("${trip.id}")) }

    /** Ends the trip now with its day count; a [payment] becomes its payEnd. */
    fun endTrip(trip: Trip, payment: Double?) =
        updateTrip(trip.copy(endTs = System.currentTimeMillis(), days = tripDivisorDays(trip), payEnd = payment ?: trip.payEnd))

    /** Deletes the trip; its purchases stay, untagged. */
    fun deleteTrip(id: Long) {
        writableDatabase.execSQL("UPDATE txns SET tripId = NULL WHERE tripId = ?", arrayOf(id))
        writableDatabase.delete("trips", "id = ?", arrayOf("$id"))
    }

    fun tripTotal(id: Long): Double = sum("SELECT COALESCE(SUM(amount), 0) FROM txns WHERE tripId = ?", id)

    /** Days that per-day figures divide by: the stored days once ended, else calendar days since the start, today included. */
    fun tripDivisorDays(trip: Trip): Int =
        (trip.days ?: (ChronoUnit.DAYS.between(localDate(trip.startTs), LocalDate.now()) + 1).toInt()).coerceAtLeast(1)

    /** The trip's totals per category, largest first. */
    fun tripCategories(id: Long): List<Pair<String, Double>> =
        query("SELECT category, SUM(amount) AS s FROM txns WHERE tripId = ? GROUP BY category ORDER BY s DESC", id) {
            it.getString(0) to it.getDouble(1)
        }

    /** The trip's purchases grouped by calendar day, earliest day first. */
    fun tripDays(id: Long): List<TripDay> {
        val fmt = DateTimeFormatter.ofPattern("EEE, MMM d", Locale.US)
        return query("SELECT * FROM txns WHERE tripId = ? ORDER BY ts", id, row = ::txn).groupBy { localDate(it.ts) }
            .map { (day, items) -> TripDay(day.format(fmt), items, items.sumOf { it.amount }) }
    }

    fun tripsSummary(trips: List<Trip>): TripsSummary {
        val totals = trips.map { tripTotal(it.id) }
        val days = trips.map { tripDivisorDays(it) }
        val perDay = trips.indices.map { totals[it] / days[it] }
        val priciest = perDay.indices.maxBy { perDay[it] }
        val cheapest = perDay.indices.minBy { perDay[it] }
        val grand = totals.sum()
        val totalDays = days.sum()
        return TripsSummary(trips.size, grand, totalDays, grand / totalDays, grand / trips.size, totalDays.toDouble() / trips.size,
            trips[priciest].name, perDay[priciest], trips[cheapest].name, perDay[cheapest])
    }
}

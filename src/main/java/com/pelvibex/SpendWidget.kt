/*
 * Fills the home-screen widget with today's spending from a short-lived Db and makes a tap on it
 * open MainActivity. The app calls update after purchase changes, which calls onUpdate directly
 * for every placed widget instead of waiting for a system broadcast.
 */
package com.pelvibex

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.widget.RemoteViews
import com.pelvibex.data.Db
import com.pelvibex.data.dayStart

/** Home-screen widget: today's spending; a tap opens the app. */
class SpendWidget : AppWidgetProvider() {
    /**
     * Each call opens its own Db and closes it through use after one query.
     */
    override fun onUpdate(context: Context, manager: AppWidgetManager, ids: IntArray) {
        val today = Db(context).use { it.spentSince(dayStart()) }
        val views = RemoteViews(context.packageName, R.layout.spend_widget)
        views.setTextViewText(R.id.widget_label, "Spent today")
        views.setTextViewText(R.id.widget_total, "$" + "%.2f".format(today))
        // Request code 0 with FLAG_IMMUTABLE gives one reusable launch intent. Recent Android
        // versions require the mutability flag.
        views.setOnClickPendingIntent(R.id.widget_root, PendingIntent.getActivity(context, 0,
            Intent(context, MainActivity::class.java), PendingIntent.FLAG_IMMUTABLE))
        // The same views are applied to every id passed.
        manager.updateAppWidget(ids, views)
    }

    companion object {
        /** Refreshes every placed widget, after purchases change. */
        fun update(context: Context) {
            val manager = AppWidgetManager.getInstance(context)
            // A new provider instance is enough, since onUpdate keeps no state. With no widgets
            // placed, the id array is empty.
            SpendWidget().onUpdate(context, manager, manager.getAppWidgetIds(ComponentName(context, SpendWidget::class.java)))
        }
    }
}

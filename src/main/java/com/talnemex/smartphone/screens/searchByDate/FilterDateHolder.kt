/*
 * Keeps the current search query and date range and reacts to three local broadcast actions. A new
 * query triggers a search with the stored dates. The update action replaces the stored query and
 * dates without searching. The show action opens the date dialog filled with the stored dates.
 * Dates picked in the dialog are sent to applyDates with the current query but are not stored
 * here. registerReceivers and unregisterReceivers must be called in pairs around the period in
 * which events should be handled.
 */
package com.talnemex.smartphone.screens.searchByDate

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import com.talnemex.utils.Log
import com.talnemex.utils.TvLocalBroadcastManager
import java.util.Date

/**
 * Класс является холдером для выбора дат поиска в диалоге поиска и обработки связанных с последним
 * событий
 * */
class FilterDateHolder(
    private val applyDates: (query: String?, startDate: Date?, endDate: Date?) -> Unit
) {
    private var query: String? = null
    private var startDate: Date? = null
    private var endDate: Date? = null
    /**
     * The lambda reads query when the dialog is confirmed, so it uses whatever query was received
     * after this holder was created.
     */
    private val dialogHolder: FilterDateDialogHolder =
        FilterDateDialogHolder { start: Date?, end: Date? ->
            applyDates(query, start, end)
        }
    private val filterEventsReceiver: FilterEventsReceiver = FilterEventsReceiver()

    fun registerReceivers() {
        val broadcastManager = TvLocalBroadcastManager.getInstance()
        val intentFilter = IntentFilter().apply {
            addAction(SEARCH_WITH_QUERY)
            addAction(SHOW_FILTER_DATES_DIALOG)
            addAction(UPDATE_SEARCH_DATA_DIALOG)
        }
        broadcastManager.registerReceiver(
            filterEventsReceiver,
            intentFilter
        )
    }

    fun showDialog(context: Context) {
        dialogHolder.showDialog(context, startDate, endDate)
    }

    fun unregisterReceivers() {
        TvLocalBroadcastManager.getInstance()
            .unregisterReceiver(filterEventsReceiver)
    }

    private inner class FilterEventsReceiver : BroadcastReceiver() {
        /**
         * Dates travel as epoch-millisecond Long extras, and a missing key gives null, meaning no
         * bound.
         */
        private fun getDateExtra(intent: Intent, key: String): Date? {
            return if (intent.hasExtra(key)) Date(intent.extras.getLong(key))
            else null
        }

        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                SEARCH_WITH_QUERY -> {
                    // A missing extra sets query to null.
                    query = intent.getStringExtra("query")
                    applyDates(query, startDate, endDate)

                    Log.d(this, "SEARCH_WITH_QUERY query=$query start=$startDate end=$endDate")
                }
                SHOW_FILTER_DATES_DIALOG -> {
                    Log.d(this, "SHOW_FILTER_DATES_DIALOG")
                    showDialog(context)
                }
                UPDATE_SEARCH_DATA_DIALOG -> {
                    startDate = getDateExtra(intent, "start_date")
                    endDate = getDateExtra(intent, "end_date")
                    // If there are no extras or no query key, query becomes null.
                    query = intent.extras?.getString("query")

                    Log.d(this, "UPDATE_SEARCH_DATA_DIALOG start=$startDate end=$endDate")
                }
            }
        }
    }

    companion object {
        const val SEARCH_WITH_QUERY = "search_with_query"
        const val SHOW_FILTER_DATES_DIALOG = "show_filter_dates_dialog"
        const val UPDATE_SEARCH_DATA_DIALOG = "update_filter_dates_dialog"
    }
}

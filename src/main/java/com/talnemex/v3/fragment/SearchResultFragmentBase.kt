/*
 * Base for date-filterable search result pages: subclasses supply only the chunk interactor, and
 * this class seeds the presenter from the query, start_date and end_date arguments. The
 * presenter's two callbacks become local broadcasts that open the date filter dialog or push the
 * current query and dates to it, using the same key names as extras.
 */
package com.talnemex.v3.fragment

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import android.view.View
import com.talnemex.incremental.list.interfaces.GetChunkInteractor
import com.talnemex.smartphone.R
import com.talnemex.smartphone.screens.searchByDate.FilterableByDateListPresenter
import com.talnemex.smartphone.screens.searchByDate.FilterableByDateListView
import com.talnemex.utils.TvLocalBroadcastManager
import com.talnemex.v3.items.params.PaginatedSearchParams
import com.talnemex.v3.navigation.RouterImpl
import java.util.Date

abstract class SearchResultFragmentBase : PageMvpFragment<FilterableByDateListPresenter, FilterableByDateListView>() {

    final override val layoutRes = R.layout.fragment_search_results

    /**
     * Read when the presenter is built, so a subclass must have it ready by then.
     */
    abstract val interactor: GetChunkInteractor<PaginatedSearchParams, out Any>

    /**
     * Returns null when there are no arguments or the key is absent; otherwise the stored epoch
     * millis become a Date, so 86400000 gives one day after the epoch.
     */
    private fun getDateFromArguments(key: String): Date? = arguments?.takeIf {
        it.containsKey(key)
    }?.run {
        getLong(key)
    }?.run {
        Date(this)
    }

    private fun sendShowDialogIntent() {
        val intent = Intent("show_filter_dates_dialog")
        TvLocalBroadcastManager.getInstance().sendBroadcast(intent)
    }

    /**
     * Null values are left out rather than written, so the receiver must check whether each extra
     * is present.
     */
    private fun sendUpdateDataIntent(query: String?, start: Date?, end: Date?) {
        val intent = Intent("update_filter_dates_dialog")
        if (query != null) {
            intent.putExtra("query", query)
        }
        if (start != null) {
            intent.putExtra("start_date", start.time)
        }
        if (end != null) {
            intent.putExtra("end_date", end.time)
        }
        TvLocalBroadcastManager.getInstance().sendBroadcast(intent)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without a query the page falls back to the generic search title.
        val title = arguments?.getString("query") ?: getString(R.string.search)
        this.title = title
        isBackButtonVisible = true
    }

    final override fun createMvpPresenter(): FilterableByDateListPresenter = FilterableByDateListPresenter(
            arguments?.getString("query") ?: "",
            getDateFromArguments("start_date"),
            getDateFromArguments("end_date"),
            interactor,
            { query, start, end -> sendUpdateDataIntent(query, start, end) },
            { sendShowDialogIntent() })

    final override fun createMvpView(view: View, activity: FragmentActivity): FilterableByDateListView =
            FilterableByDateListView(
                    view.findViewById(R.id.dateFilter),
                    view.findViewById(R.id.grid),
                    view.findViewById(R.id.offlineLabel),
                    view.findViewById(R.id.loadingIndicator),
                    view.findViewById(R.id.emptyLabel),
                    RouterImpl(activity))
}

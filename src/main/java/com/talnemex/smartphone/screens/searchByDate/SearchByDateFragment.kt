/*
 * Fragment with no visible content of its own. When the search_by_date resource flag is set, it
 * adds a menu entry that opens a date-filter dialog. The query and dates chosen there are passed
 * to a router to show search. The dialog holder's receivers are registered only between onResume
 * and onPause.
 */
package com.talnemex.smartphone.screens.searchByDate

import android.os.Bundle
import androidx.fragment.app.Fragment
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import by.a1.smartphone.R
import com.talnemex.utils.Log
import com.talnemex.v3.navigation.RouterImpl

class SearchByDateFragment : Fragment() {

    /**
     * Stays null when the flag is off or no activity is attached; the safe call in the dialog
     * callback then drops the result.
     */
    private var router: RouterImpl? = null

    private val filterDateHolder = FilterDateHolder { query, startDate, endDate ->
        router?.showSearch(query, startDate, endDate)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The same flag is checked again in onCreateOptionsMenu, so the menu entry and the router
        // appear together.
        if (resources.getBoolean(R.bool.search_by_date_enabled)) {
            activity?.let {
                router = RouterImpl(it, false)
            }
            setHasOptionsMenu(true)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        if (resources.getBoolean(R.bool.search_by_date_enabled)) {
            inflater.inflate(R.menu.search_by_date, menu)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // A gone placeholder gives the fragment a view, whose context onOptionsItemSelected needs
        // to open the dialog.
        return View(activity).apply { visibility = View.GONE }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == R.id.search_by_date) {
            // Without a view, for example before onCreateView, the tap is still consumed but no
            // dialog opens.
            view?.context?.let { context ->
                filterDateHolder.showDialog(context)
            }
            Log.d(this, "onOptionsItemSelected search_by_date")
            true
        } else super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        super.onPause()
        filterDateHolder.unregisterReceivers()
    }

    override fun onResume() {
        super.onResume()
        filterDateHolder.registerReceivers()
    }
}

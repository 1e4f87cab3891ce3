/*
 * Connects a filter presenter to the activity that edits filters. showState stores the latest
 * state and passes it to the render callback, and startFiltersEditorDialog uses that stored state
 * to seed the editor. Edited filters come back through onActivityResult and wait in a pending
 * field until a presenter exists, so results that arrive before attachment are applied once the
 * presenter attaches.
 */
package com.talnemex.androidtv.mvp.view

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.fragment.app.Fragment
import com.talnemex.androidtv.activity.EditFiltersActivity
import com.talnemex.mvp.MvpView
import com.talnemex.v3.contract.Filter
import com.talnemex.v3.items.ContentFilters

class FilterView(
    private val fragment: Fragment,
    private val title: String,
    private val renderFilter: (state: Filter.State) -> Unit
) : MvpView<Filter.Presenter>(), Filter.View {
    private var lastState: Filter.State? = null

    /**
     * Held until a presenter exists, and cleared only after applyFilters has been called with it.
     */
    private var pendingFiltersToSet: ContentFilters? = null

    override fun showState(state: Filter.State) {
        lastState = state
        renderFilter(state)
    }

    override fun onPresenterAttached() {
        super.onPresenterAttached()
        sendPendingFiltersToPresenterIfReady()
    }

    /**
     * This is not an override, so results reach it only if the owner forwards them; other request
     * codes, cancelled results and null data are ignored.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == editFiltersCode && resultCode == Activity.RESULT_OK && data != null) {
            pendingFiltersToSet = EditFiltersActivity.extractResults(data)
            sendPendingFiltersToPresenterIfReady()
        }
    }

    private fun sendPendingFiltersToPresenterIfReady() {
        pendingFiltersToSet?.let { filters ->
            presenter?.let {
                it.applyFilters(filters)
                pendingFiltersToSet = null
            }
        }
    }

    fun startFiltersEditorDialog(titleView: View?) {
        // Nothing opens until a state has been shown, or while the fragment has no activity.
        val state = lastState ?: return
        fragment.activity?.let { activity ->
            fragment.startActivityForResult(
                EditFiltersActivity.buildIntent(activity, state, title),
                editFiltersCode,
                EditFiltersActivity.buildTransitionOptions(activity, titleView)
            )
        }
    }

    companion object {
        private const val editFiltersCode = 1
    }
}

/*
 * A base class for main-screen pages that show a filterable list. It builds the list view from the
 * shared list-with-loading layout and passes activity results on to the list's filter view.
 * Subclasses supply only the presenter.
 */
package com.talnemex.androidtv.fragment

import android.content.Intent
import android.view.View

import androidx.fragment.app.FragmentActivity

import com.talnemex.androidtv.mainscreen.MainScreenPageFragment
import com.talnemex.androidtv.mainscreen.callbacks.CanHandleContentPlaceForOrbs
import com.talnemex.androidtv.mvp.view.FilterableListView
import com.talnemex.leanback.R
import com.talnemex.mvp.IMvpPresenter
import com.talnemex.v3.items.PageItem
import com.talnemex.v3.navigation.RouterImpl

abstract class FilterablePageFragmentBase<TPresenter : IMvpPresenter<*>> :
    MainScreenPageFragment<PageItem, TPresenter, FilterableListView>() {
    override val layoutRes: Int = R.layout.fragment_list_with_loading

    override fun createMvpView(view: View, activity: FragmentActivity): FilterableListView {
        // The page's name and the activity are passed in. If the activity does not implement
        // CanHandleContentPlaceForOrbs, the safe cast passes null.
        return FilterableListView(
            RouterImpl(activity),
            view.findViewById(R.id.list),
            view.findViewById(R.id.loadingIndicator),
            view.findViewById(R.id.offlineLabel),
            this,
            pageItem.info.name,
            activity as? CanHandleContentPlaceForOrbs
        )
    }

    /**
     * Fragment.onActivityResult is deprecated, so this suppression keeps the override without a
     * warning.
     */
    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Each result is forwarded to the filter view after the base handling. If there is no view
        // or no filter view yet, the safe calls skip the step.
        delegate.view?.filterView?.onActivityResult(requestCode, resultCode, data)
    }
}

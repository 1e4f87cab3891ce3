/*
 * Hosts the search screen: the presenter is created here, and the view is built after the search
 * layout is inflated. The view then receives permission results, search-key presses and back
 * presses forwarded from the activity.
 */
package com.talnemex.androidtv.activity

import com.talnemex.androidtv.core.MvpActivity
import com.talnemex.androidtv.mvp.presenter.SearchScreenPresenter
import com.talnemex.androidtv.mvp.view.SearchScreenView
import com.talnemex.leanback.R
import com.talnemex.v3.navigation.RouterImpl

class SearchScreenActivity : MvpActivity<SearchScreenPresenter, SearchScreenView>() {
    override fun createMvpPresenter() = SearchScreenPresenter()

    override fun createMvpView(): SearchScreenView {
        setContentView(R.layout.activity_search)
        return SearchScreenView(this, RouterImpl(this), supportFragmentManager)
    }


    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray,
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The spread copy turns the platform's Array<out String> into the Array<String> that the
        // view method takes.
        mvpView?.onRequestPermissionResult(requestCode, arrayOf(*permissions), grantResults)
    }

    override fun onSearchRequested(): Boolean {
        mvpView?.handleSearchRequested()
        // Returning true marks the search request as handled, so the activity's default search
        // handling is not started.
        return true
    }

    override fun onBackPressed() {
        // The comparison with true also covers a null view, so back navigation falls through to
        // the default unless the view reports it consumed the press.
        if (mvpView?.handleBackPressed() != true) {
            super.onBackPressed()
        }
    }
}

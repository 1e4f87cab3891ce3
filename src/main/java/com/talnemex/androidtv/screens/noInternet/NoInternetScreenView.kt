/*
 * Navigates to the given page through the router, then finishes the host activity.
 */
package com.talnemex.androidtv.screens.noInternet

import android.app.Activity
import com.talnemex.mvp.MvpView
import by.a1.common.content.pages.dtos.PageItem
import com.talnemex.v3.navigation.Router

class NoInternetScreenView(
        private val router: Router,
        private val activity: Activity
) : MvpView<NoInternetScreenPresenter>() {

    fun closeAndGoToPage(page: PageItem) {
        router.showPage(page)
        // Skips finish() when the activity is already closing.
        if (!activity.isFinishing)
            activity.finish()
    }
}

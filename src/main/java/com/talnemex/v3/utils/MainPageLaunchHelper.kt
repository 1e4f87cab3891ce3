/*
 * Loads the main page through GetMainPageInteractor and opens it with the PageManager singleton,
 * or opens the no-internet stub page if loading fails. Either way the optional activity is
 * finished only after a page is shown, and andThen runs last, so callers get the same completion
 * order on success and on error.
 */
package com.talnemex.v3.utils

import android.app.Activity
import com.talnemex.app.Page
import com.talnemex.kotlin.extensions.rx.subscribeBy
import com.talnemex.kotlin.extensions.utils.bundleOf
import com.talnemex.mvp.interactors.NoParams
import com.talnemex.pagemanager.PageManager
import com.talnemex.v3.interactors.pages.GetMainPageInteractor

@Deprecated("use GetMainPageInteractor to get page and RouterImpl to start it")
object MainPageLaunchHelper {

    /**
     * JvmOverloads lets Java callers leave out any trailing arguments and take the defaults: no
     * activity to finish, no welcome target and an empty callback.
     */
    @JvmOverloads
    fun launchMainPage(
            finishActivity: Activity? = null,
            showWelcomeFor: String? = null,
            andThen: () -> Unit = {}
    ) {
        GetMainPageInteractor()
                .interact(NoParams())
                .subscribeBy(
                        onError = {
                            PageManager.getInstance().showPage(Page.NO_INTERNET_STUB)
                            finishActivity?.finish()
                            andThen()
                        },
                        onSuccess = { page ->
                            PageManager.getInstance().showPage(
                                    page.info.slug,
                                    bundleOf(
                                            "item" to page,
                                            "show_welcome_for" to showWelcomeFor
                                    )
                            )
                            finishActivity?.finish()
                            andThen()
                        }
                )
    }
}

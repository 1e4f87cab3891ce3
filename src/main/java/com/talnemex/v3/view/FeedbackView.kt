/*
 * Shows a feedback page in a web view with a progress bar, and swaps the web view for a
 * no-internet view through the inner connection view returned by getConnectionView. Setup clears
 * cookies, calls PlayerUtils.needReport(true), and sends page-finished events to the presenter and
 * title changes to setPageTitle.
 */
package com.talnemex.v3.view

import android.view.View
import android.webkit.CookieManager
import android.widget.ProgressBar
import com.talnemex.kotlin.extensions.view.setVisible
import com.talnemex.libmediaplayercommon.base.player.utils.PlayerUtils
import com.talnemex.mvp.MvpView
import com.talnemex.v3.contract.Connection
import com.talnemex.v3.contract.Feedback
import by.a1.common.webview.ExtendedWebView

class FeedbackView(private val webView: ExtendedWebView,
                   private val progressBar: ProgressBar,
                   private val noInternetView: View,
                   private val setPageTitle: (String?) -> Unit = { }) : MvpView<Feedback.Presenter>(), Feedback.View {

    // A separate view typed to Connection.Presenter, so connection state is driven apart from the
    // Feedback presenter.
    private val connectionView: Connection.View = object : MvpView<Connection.Presenter>(), Connection.View {
        override fun showNoInternetConnection() {
            noInternetView.setVisible(true)
            webView.setVisible(false)
        }

        override fun hideNoInternetConnection() {
            noInternetView.setVisible(false)
            webView.setVisible(true)
        }
    }

    init {
        CookieManager.getInstance().removeAllCookie()
        PlayerUtils.needReport(true)
        webView.addOnPageFinishedListener {
            presenter?.onPageFinished(it)
        }
        webView.addOnTitleChangedListener {
            setPageTitle(it)
        }
        webView.addOnProgressChangedListener { progress ->
            progressBar.progress = progress
            // The bar stays visible below 100, so a value of 40 shows it and 100 hides it.
            progressBar.setVisible(progress < 100)
        }
    }

    override fun showPageByUrl(url: String) {
        webView.setUrl(url)
    }

    override fun getConnectionView(): Connection.View = connectionView
}

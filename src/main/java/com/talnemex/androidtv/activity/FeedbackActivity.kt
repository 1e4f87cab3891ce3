/*
 * Hosts the feedback screen: a FeedbackPresenter drives a FeedbackView built from a web view, a
 * progress widget and a no-internet view.
 */
package com.talnemex.androidtv.activity

import com.talnemex.androidtv.core.MvpActivity
import com.talnemex.leanback.R
import com.talnemex.v3.presenter.FeedbackPresenter
import com.talnemex.v3.view.FeedbackView
import by.a1.common.webview.ExtendedWebView

class FeedbackActivity : MvpActivity<FeedbackPresenter, FeedbackView>() {

    override fun createMvpPresenter() = FeedbackPresenter()

    override fun createMvpView(): FeedbackView {
        setContentView(R.layout.activity_simple_web_view)
        return FeedbackView(
            findViewById(R.id.webView),
            findViewById(R.id.progress),
            findViewById(R.id.noInternetView)
        )
    }

    override fun onBackPressed() {
        // Back first steps through the web view's own history, and the default back handling runs
        // only when the view is absent or cannot go back.
        if (findViewById<ExtendedWebView>(R.id.webView)?.goBackIfCan() != true) {
            super.onBackPressed()
        }
    }
}

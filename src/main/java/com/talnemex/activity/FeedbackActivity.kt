/*
 * Shows a web view together with a progress bar and a no-internet text, wiring them into an MVP
 * presenter and view pair. createMvpView inflates the layout and passes these widgets to a
 * FeedbackView, along with a callback that sets the action bar title. The back key first steps
 * back through the web history.
 */
package com.talnemex.activity

import android.widget.ProgressBar
import android.widget.TextView
import com.talnemex.smartphone.R
import com.talnemex.v3.activity.MvpActivity
import com.talnemex.v3.contract.Feedback
import com.talnemex.v3.presenter.FeedbackPresenter
import com.talnemex.v3.view.FeedbackView
import by.a1.common.webview.ExtendedWebView

class FeedbackActivity : MvpActivity<FeedbackPresenter, Feedback.View>() {
    override fun onBackPressed() {
        // for back navigation through web-view history
        val webView = findViewById<ExtendedWebView>(R.id.webView)
        // When the web view is missing or goBackIfCan returns false, the default back handling
        // runs.
        if (webView == null || !webView.goBackIfCan()) {
            super.onBackPressed()
        }
    }

    override fun createMvpPresenter(): FeedbackPresenter {
        return FeedbackPresenter()
    }

    override fun createMvpView(): Feedback.View {
        // The layout must be set before the findViewById lookups below, or they return null.
        setContentView(R.layout.activity_feedback)
        val webView = findViewById<ExtendedWebView>(R.id.webView)
        val progressWidget = findViewById<ProgressBar>(R.id.progress)
        val noInternetWidget = findViewById<TextView>(R.id.noInternetView)
        return FeedbackView(webView, progressWidget, noInternetWidget, { title: String? ->
            supportActionBar?.title = title
        })
    }
}

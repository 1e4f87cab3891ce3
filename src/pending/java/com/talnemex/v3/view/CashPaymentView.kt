package com.talnemex.v3.view

import android.view.View
import android.widget.ProgressBar

import com.talnemex.kotlin.extensions.view.setVisible
import com.talnemex.mvp.MvpView
import com.talnemex.v3.contract.CashPayment
import by.a1.common.webview.ExtendedWebView

class CashPaymentView(
    val webView: ExtendedWebView,
    val progressView: ProgressBar,
    val noInternetView: View,
    val setTitle: (String) -> Unit = {}
): MvpView<CashPayment.Presenter>(), CashPayment.View {
    // Reruns the visibility swap whenever connectivity changes, so the page and the offline view
    // follow the connection.
    override val connection = SimpleConnectionView {
        updateViewsVisibility()
    }

    init {
        webView.addOnTitleChangedListener { setTitle(it) }

        webView.addOnProgressChangedListener {
            progressView.progress = it
            // The bar stays visible until the page reports 100 percent.
            progressView.setVisible(it < 100)
        }
    }

    override fun showInstructions(url: String) {
        webView.setUrl(url)
        updateViewsVisibility()
    }

    private fun updateViewsVisibility() {
        webView.setVisible(connection.online)
        noInternetView.setVisible(!connection.online)
    }
}

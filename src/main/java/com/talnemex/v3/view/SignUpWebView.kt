package com.talnemex.v3.view

import by.a1.common.webview.ExtendedWebView
import com.talnemex.mvp.MvpView
import com.talnemex.smartphone.R
import com.talnemex.v3.contract.SignUpWeb

/**
 * Shows the sign-up site in the activity's web view.
 */
class SignUpWebView(private val viewContext: ViewContext) : MvpView<SignUpWeb.Presenter>(), SignUpWeb.View {

    override fun showPageByUrl(url: String) {
        viewContext.activity?.findViewById<ExtendedWebView>(R.id.webView)?.setUrl(url)
    }
}

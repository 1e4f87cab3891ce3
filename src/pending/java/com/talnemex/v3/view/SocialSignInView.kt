package com.talnemex.v3.view

import android.app.Activity
import android.webkit.CookieManager
import android.widget.ProgressBar
import android.widget.TextView
import com.talnemex.kotlin.extensions.view.setVisible
import com.talnemex.mvp.MvpView
import com.talnemex.v3.contract.SocialSignIn
import com.talnemex.v3.navigation.Router
import by.a1.common.webview.ExtendedWebView

class SocialSignInView(
    private val webView: ExtendedWebView,
    private val progressBar: ProgressBar,
    private val noInternetView: TextView,
    private val activity: Activity?,
    private val router: Router,
    private val setTitle: (String?) -> Unit
) : MvpView<SocialSignIn.Presenter>(), SocialSignIn.View {
    init {
        // Cookies are cleared on creation, so each sign-in starts without cookies from earlier web
        // sessions.
        CookieManager.getInstance().removeAllCookie()
        webView.addOnTitleChangedListener { title -> setTitle(title) }
        // With no presenter attached this returns false, and the WebView loads the URL itself.
        webView.setShouldOverrideUrlLoadingCallback { uri -> presenter?.handleRedirect(uri) ?: false }
        webView.addOnProgressChangedListener { progress ->
            progressBar.progress = progress
            // The bar is hidden once progress reaches 100, meaning the page has finished loading.
            progressBar.setVisible(progress < 100)
        }
    }

    override fun closePage() {
        // A null activity, or one that is already finishing, is left alone.
        activity?.takeUnless { it.isFinishing }?.finish()
    }

    override fun setHasInternetConnection(hasConnection: Boolean) {
        noInternetView.setVisible(!hasConnection)
        webView.setVisible(hasConnection)
    }

    override fun showErrorMessage(message: String) {
        noInternetView.text = message
    }

    override fun showMainPage() {
        router.resumeMain()
    }

    override fun showPageByUrl(url: String) = webView.setUrl(url)
}

/*
 * Runs social sign-in in a WebView, with a progress bar and an offline view. The social network
 * type is read from the screen arguments, and title changes are sent to the action bar.
 */
package com.talnemex.v3.activity

import com.talnemex.smartphone.R
import com.talnemex.v3.contract.SocialSignIn
import by.a1.common.api.auth.config.SocialType
import com.talnemex.v3.navigation.RouterImpl
import com.talnemex.v3.presenter.SocialSignInPresenter
import com.talnemex.v3.view.SocialSignInView

class SocialSignInActivity : MvpActivity<SocialSignInPresenter, SocialSignIn.View>() {

    /**
     * The as? cast turns a missing or non-SocialType "type" into null instead of throwing, so the
     * presenter gets null.
     */
    override fun createMvpPresenter() = SocialSignInPresenter(
            type = argumentsSafe.getSerializable("type") as? SocialType
    )

    override fun createMvpView(): SocialSignIn.View {
        setContentView(R.layout.activity_social_sign_in)
        return SocialSignInView(
                webView = findViewById(R.id.webView),
                progressBar = findViewById(R.id.progress),
                noInternetView = findViewById(R.id.noInternetView),
                activity = this,
                router = RouterImpl(this),
                setTitle = { supportActionBar?.title = it }
        )
    }
}

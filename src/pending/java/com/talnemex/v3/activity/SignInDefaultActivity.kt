/*
 * The default sign-in screen. It supplies a binding layout, a view with a router, and a presenter
 * told whether to return to the main page.
 */
package com.talnemex.v3.activity

import com.talnemex.smartphone.R
import com.talnemex.v3.contract.SignInDefault
import com.talnemex.v3.navigation.RouterImpl
import com.talnemex.v3.presenter.SignInDefaultPresenter
import com.talnemex.v3.view.SignInDefaultView
import com.talnemex.v3.view.ViewContext

class SignInDefaultActivity : SignInBaseActivity<SignInDefaultPresenter, SignInDefault.View>() {

    override fun getLayoutRes() = R.layout.activity_page_sign_in

    override fun createBindableView(viewContext: ViewContext): SignInDefault.View = SignInDefaultView(viewContext,
            router = RouterImpl(this))

    /**
     * A missing extras bundle makes the chain null, and the elvis gives false. A bundle without
     * the key gives false through the default argument.
     */
    override fun createMvpPresenter() = SignInDefaultPresenter(returnToMainPage = intent.extras?.getBoolean("return_to_main_page", false)
            ?: false)
}

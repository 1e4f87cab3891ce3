/*
 * Builds the phone-call confirmation screen: a presenter made from the "phone" and "password"
 * extras plus the confirmation number from the app config, and a view bound to the inflated
 * layout's widgets with a router for navigation.
 */
package com.talnemex.androidtv.activity

import com.talnemex.androidtv.core.MvpActivity
import com.talnemex.androidtv.mvp.view.ConfirmUserByPhoneCallScreenView
import com.talnemex.leanback.R
import com.talnemex.utils.ConfigManager
import com.talnemex.v3.navigation.RouterImpl
import com.talnemex.v3.presenter.ConfirmUserByPhoneCallScreenPresenter

class ConfirmUserByPhoneCallScreenActivity : MvpActivity<ConfirmUserByPhoneCallScreenPresenter, ConfirmUserByPhoneCallScreenView>() {
    /**
     * Both the "phone" and "password" extras are required; if the extras bundle or either string
     * is missing, the nested let chain yields null and a NullPointerException is thrown instead of
     * creating a presenter.
     */
    override fun createMvpPresenter() = intent.extras?.getString("phone")?.let { phone ->
        intent.extras?.getString("password")?.let { password ->
            val confirmationPhoneNumber = ConfigManager.getConfig().registrationConfirmation.confirmationPhoneNumber
            ConfirmUserByPhoneCallScreenPresenter(phone, password, confirmationPhoneNumber)
        }
    } ?: throw NullPointerException()

    override fun createMvpView(): ConfirmUserByPhoneCallScreenView {
        // The layout has to be set before the findViewById calls below, otherwise they cannot
        // resolve the widgets passed to the view.
        setContentView(R.layout.activity_confirm_user_call)

        return ConfirmUserByPhoneCallScreenView(findViewById(R.id.phone),
                findViewById(R.id.error),
                findViewById(R.id.completed),
                findViewById(R.id.loadingLayout),
                findViewById(R.id.cancelOverlayLayout),
                findViewById(R.id.yesCancelOverlayButton),
                findViewById(R.id.noCancelOverlayButton),
                RouterImpl(this))
    }

    override fun onBackPressed() {
        // The default back handling runs only when mvpView?.handleBack() evaluates to null, for
        // example when no view has been created.
        mvpView?.handleBack() ?: super.onBackPressed()
    }
}

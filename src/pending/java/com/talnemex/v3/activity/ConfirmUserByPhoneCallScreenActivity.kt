/*
 * Sign-up step that confirms the user by phone call. The presenter receives the phone and password
 * from the intent extras and the confirmation number from the app config. The view gets the phone,
 * call button, error and completed widgets plus a router. Back presses go to the view first.
 */
package com.talnemex.v3.activity

import com.talnemex.smartphone.R
import com.talnemex.utils.ConfigManager
import com.talnemex.v3.navigation.RouterImpl
import com.talnemex.v3.presenter.ConfirmUserByPhoneCallScreenPresenter
import com.talnemex.v3.view.ConfirmUserByPhoneCallScreenView

class ConfirmUserByPhoneCallScreenActivity : MvpActivity<ConfirmUserByPhoneCallScreenPresenter, ConfirmUserByPhoneCallScreenView>() {

    override fun onBackPressed() {
        // super.onBackPressed runs only when mvpView is null or handleBack yields null; any
        // non-null result, including false, counts as handled.
        mvpView?.handleBack() ?: super.onBackPressed()
    }

    /**
     * The !! operators throw if the extras are absent or if either "phone" or "password" is
     * missing, so the launcher must supply both.
     */
    override fun createMvpPresenter() = ConfirmUserByPhoneCallScreenPresenter(
            phone = intent.extras?.getString("phone")!!,
            password = intent.extras?.getString("password")!!,
            number = ConfigManager.getInstance().config.registrationConfirmation.getConfirmationPhoneNumber()
    )

    override fun createMvpView(): ConfirmUserByPhoneCallScreenView {
        setContentView(R.layout.activity_confirm_user_call)
        setTitle(R.string.sign_up)

        return ConfirmUserByPhoneCallScreenView(
                phone = findViewById(R.id.phone),
                callButton = findViewById(R.id.call_button),
                error = findViewById(R.id.error),
                completed = findViewById(R.id.completed),
                router = RouterImpl(this),
                activity = this
        )
    }
}

/*
 * Screen for changing the PIN code. The presenter is built from the "start_with_password"
 * argument. The view wraps a layout that holds both a PIN entry and a password entry, with its
 * error text, description, continue button and loading overlay. Back presses are offered to the
 * presenter first.
 */
package com.talnemex.v3.activity

import com.talnemex.smartphone.R
import com.talnemex.v3.contract.ChangePinCode
import com.talnemex.v3.presenter.ChangePinCodePresenter
import com.talnemex.v3.view.ChangePinCodeView

class ChangePinCodeActivity : MvpActivity<ChangePinCodePresenter, ChangePinCode.View>() {
    override fun onBackPressed() {
        // Falls through to the default back behaviour when the presenter is null or handleBack
        // returns false.
        if (mvpPresenter?.handleBack() == true) {
            // presenter handled back pressed
        } else {
            super.onBackPressed()
        }
    }

    /**
     * A missing "start_with_password" argument means false.
     */
    override fun createMvpPresenter() = ChangePinCodePresenter(
            startWithPassword = argumentsSafe.getBoolean("start_with_password", false)
    )

    override fun createMvpView(): ChangePinCode.View {
        // The layout must be set before the findViewById lookups below, otherwise they find
        // nothing.
        setContentView(R.layout.activity_with_pin_and_password)
        setTitle(R.string.change_pin_code)

        return ChangePinCodeView(
                pinInputLayout = findViewById(R.id.pinLayout),
                passwordInputLayout = findViewById(R.id.passwordLayout),
                passwordErrorView = findViewById(R.id.passwordError),
                passwordInputView = findViewById(R.id.password),
                completePasswordButton = findViewById(R.id.continueWithPassword),
                loadingLayout = findViewById(R.id.loadingLayout),
                passwordInputDescription = findViewById(R.id.passwordInputDescription),
                activity = this
        )
    }
}

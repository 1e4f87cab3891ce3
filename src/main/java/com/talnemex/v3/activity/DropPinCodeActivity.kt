/*
 * Screen for removing the PIN code. It uses the same PIN-and-password layout and the same set of
 * widgets as the change-PIN screen, but with its own presenter and view. A back press goes to the
 * presenter's handleBackButton first, and the activity closes normally only when that does not
 * return true.
 */
package com.talnemex.v3.activity

import com.talnemex.smartphone.R
import com.talnemex.v3.contract.DropPinCode
import com.talnemex.v3.presenter.DropPinCodePresenter
import com.talnemex.v3.view.DropPinCodeView

class DropPinCodeActivity : MvpActivity<DropPinCodePresenter, DropPinCode.View>() {
    override fun onBackPressed() {
        if (mvpPresenter?.handleBackButton() == true) {
            // presenter handled back pressed
        } else {
            super.onBackPressed()
        }
    }

    override fun createMvpPresenter() = DropPinCodePresenter()

    override fun createMvpView(): DropPinCode.View {
        // The layout is set before the widget lookups below, which depend on it.
        setContentView(R.layout.activity_with_pin_and_password)
        setTitle(R.string.drop_pin_code)

        // Passes each widget by name, so the order of arguments here does not matter.
        return DropPinCodeView(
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

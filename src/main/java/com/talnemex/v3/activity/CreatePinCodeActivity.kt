/*
 * Screen for creating a PIN code with a single PIN input. The "enable_parental_control" argument,
 * false by default, tells the presenter whether to turn on parental control once the PIN is
 * created.
 */
package com.talnemex.v3.activity

import com.talnemex.smartphone.R
import com.talnemex.v3.contract.CreatePinCode
import com.talnemex.v3.presenter.CreatePinCodePresenter
import com.talnemex.v3.view.CreatePinCodeView

class CreatePinCodeActivity : MvpActivity<CreatePinCodePresenter, CreatePinCode.View>() {
    override fun createMvpPresenter() = CreatePinCodePresenter(
            enableParentalControlWhenPinCreated = argumentsSafe.getBoolean("enable_parental_control", false)
    )

    override fun createMvpView(): CreatePinCode.View {
        setContentView(R.layout.activity_create_pin_code)
        return CreatePinCodeView(this, findViewById(R.id.pinInput))
    }
}

/*
 * Password-change screen. A presenter with no arguments is paired with a view built from the old
 * and new password fields, a change button, a loading view and a password-changed view.
 */
package com.talnemex.v3.activity

import com.talnemex.smartphone.R
import com.talnemex.v3.contract.ChangePassword
import com.talnemex.v3.presenter.ChangePasswordPresenter
import com.talnemex.v3.view.ChangePasswordView

class ChangePasswordActivity : MvpActivity<ChangePasswordPresenter, ChangePassword.View>() {
    override fun createMvpPresenter() = ChangePasswordPresenter()

    override fun createMvpView(): ChangePassword.View {
        setContentView(R.layout.activity_change_password)

        // Positional order: old password, new password, change button, loading, changed indicator,
        // activity.
        return ChangePasswordView(
                findViewById(R.id.oldPassword),
                findViewById(R.id.newPassword),
                findViewById(R.id.changePassword),
                findViewById(R.id.loading),
                findViewById(R.id.passwordChanged),
                this)
    }
}

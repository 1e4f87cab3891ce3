/*
 * Wires a password-change screen into the MVP base. The view is built from the inflated layout's
 * two password fields, submit button, loading widget and confirmation widget, and the presenter
 * takes no launch arguments.
 */
package com.talnemex.androidtv.activity

import com.talnemex.androidtv.core.MvpActivity
import com.talnemex.leanback.R
import com.talnemex.v3.presenter.ChangePasswordPresenter
import com.talnemex.v3.view.ChangePasswordView

class ChangePasswordActivity : MvpActivity<ChangePasswordPresenter, ChangePasswordView>() {

    /**
     * setContentView must run before the lookups so that findViewById can find the layout's views.
     */
    override fun createMvpView() = with(this) {
        setContentView(R.layout.activity_change_password)
        ChangePasswordView(
            oldPassword = findViewById(R.id.oldPassword),
            newPassword = findViewById(R.id.newPassword),
            changePasswordButton = findViewById(R.id.changePassword),
            loading = findViewById(R.id.loading),
            passwordChanged = findViewById(R.id.passwordChanged),
            activity = this
        )
    }

    override fun createMvpPresenter() = ChangePasswordPresenter()
}

/*
 * Connects the change-password screen to its presenter. Each edit in either password field goes to
 * the presenter, and the button starts the change. renderState writes the presenter's state back
 * into the fields, errors and indicators. The ignoreTextChanges flag breaks the loop in which
 * writing state into a field would fire its listener and send the same text back.
 */
package com.talnemex.v3.view

import android.app.Activity
import android.text.InputType
import android.view.View

import com.google.android.material.textfield.TextInputLayout
import com.talnemex.kotlin.extensions.view.addOnTextChangedListener
import com.talnemex.kotlin.extensions.view.setVisible
import com.talnemex.mvp.MvpView
import com.talnemex.v3.contract.ChangePassword
import com.talnemex.v3.utils.SmartLock

class ChangePasswordView(
    private val oldPassword: TextInputLayout,
    private val newPassword: TextInputLayout,
    private val changePasswordButton: View,
    private val loading: View,
    private val passwordChanged: View,
    private val activity: Activity
) : MvpView<ChangePassword.Presenter>(), ChangePassword.View {

    /**
     * True only while renderState is writing into the fields; the text listeners ignore changes
     * that happen during that window.
     */
    private var ignoreTextChanges = false

    init {
        oldPassword.editText?.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        newPassword.editText?.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD

        oldPassword.editText?.addOnTextChangedListener {
            if (!ignoreTextChanges) presenter?.onOldPasswordChanged(it.toString())
        }
        newPassword.editText?.addOnTextChangedListener {
            if (!ignoreTextChanges) presenter?.onNewPasswordChanged(it.toString())
        }

        changePasswordButton.setOnClickListener { presenter?.changePassword() }
    }

    override fun closePage() {
        if (!activity.isFinishing) activity.finish()
    }

    override fun renderState(state: ChangePassword.State) {
        // The loading and password-changed indicators each show only in their own state; the
        // fields and button change only in the Enter state.
        loading.setVisible(state is ChangePassword.State.Loading)
        passwordChanged.setVisible(state is ChangePassword.State.PasswordChanged)

        if (state is ChangePassword.State.Enter) {
            ignoreTextChanges = true

            oldPassword.editText?.apply {
                // The text is replaced only when it differs, so text the user typed that already
                // matches the state keeps its cursor. After a replacement the cursor moves to the
                // end, e.g. a 6-character password sets selection 6.
                if (text.toString() != state.oldPassword) {
                    setText(state.oldPassword)
                    setSelection(state.oldPassword.length)
                }
            }
            oldPassword.error = state.oldPasswordError

            newPassword.editText?.apply {
                if (text.toString() != state.newPassword) {
                    setText(state.newPassword)
                    setSelection(state.newPassword.length)
                }
            }
            newPassword.error = state.newPasswordError

            ignoreTextChanges = false

            changePasswordButton.isEnabled = state.changeButtonEnabled
            // Focusability follows the enabled flag, so a disabled button can't take focus either.
            changePasswordButton.isFocusable = state.changeButtonEnabled
        }
    }

    override fun resolveSmartLockException(resolvable: SmartLock.Resolvable) {
        resolvable.startResolutionForResult(activity)
    }
}

package com.talnemex.v3.presenter

import by.a1.common.api.offline.OfflineError
import com.talnemex.api.ApiAuth
import com.talnemex.lib.R
import com.talnemex.mvp.MvpPresenter
import com.talnemex.mvp.tasks.toTask
import com.talnemex.v3.contract.ResetPasswordEnterNewScreen

/**
 * The new password of [phone]'s account: set with the SMS [code], or without one once the reset
 * call was confirmed; then the sign-in page opens for [phone].
 */
class ResetPasswordEnterNewScreenPresenter(private val phone: String, private val code: String?) :
    MvpPresenter<ResetPasswordEnterNewScreen.View>(), ResetPasswordEnterNewScreen.Presenter {

    private val minPasswordLength = resources.getInteger(R.integer.password_min_length)
    private var password = ""

    override fun onViewAttached() {
        view?.showPassword(password)
        super.onViewAttached()
    }

    override fun onPasswordChanged(password: String) {
        this.password = password
    }

    override fun setNewPassword() {
        when {
            password.isBlank() -> view?.showErrorRes(R.string.empty_password_error)
            password.length < minPasswordLength -> view?.showErrorRes(R.string.invalid_password_error)
            else -> (code?.let { ApiAuth().resetPassword(phone, it, password) }
                    ?: ApiAuth().resetPasswordWithoutConfirmation(phone, password))
                    .toTask({
                        view?.showErrorRes(if (it is OfflineError) R.string.no_internet_connection else R.string.unknown_server_error)
                    }) { view?.goToSignIn(phone) }
                    .runWhileViewAttached()
        }
    }
}

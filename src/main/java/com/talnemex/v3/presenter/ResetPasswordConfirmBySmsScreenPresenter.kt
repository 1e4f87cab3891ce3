package com.talnemex.v3.presenter

import by.a1.common.api.offline.OfflineError
import com.talnemex.api.ApiAuth
import com.talnemex.lib.R
import com.talnemex.mvp.MvpPresenter
import com.talnemex.mvp.tasks.toTask
import com.talnemex.v3.contract.ResetPasswordConfirmBySmsScreen
import rx.Observable
import java.util.concurrent.TimeUnit

/**
 * Password reset confirmed by the code sent to [phone] by SMS: the code goes out when the screen
 * first shows and again on resend, at most once a minute; a valid code opens the new password
 * page.
 */
class ResetPasswordConfirmBySmsScreenPresenter(private val phone: String) :
    MvpPresenter<ResetPasswordConfirmBySmsScreen.View>(), ResetPasswordConfirmBySmsScreen.Presenter {

    private var resendAllowedAt = 0L
    private var codeSent = false

    override fun onViewAttached() {
        super.onViewAttached()
        if (!codeSent) resendCode() else showResendCountdown()
    }

    override fun sendCode(code: String) {
        ApiAuth().validatePasswordResetCode(phone, code)
            .toTask({ showError(it) }, onNext = {
                if (it.data.valid) view?.goToPasswordInput(phone, code) else view?.showErrorRes(R.string.invalid_code)
            })
            .runWhileViewAttached()
    }

    override fun resendCode() {
        ApiAuth().sendPasswordResetCode(phone)
            .toTask({ showError(it) }, onNext = {
                codeSent = true
                resendAllowedAt = System.currentTimeMillis() + CODE_RESEND_INTERVAL_MS
                showResendCountdown()
            })
            .runWhileViewAttached()
    }

    private fun showResendCountdown() {
        view?.setEnabledResendButton(false)
        Observable.interval(0, 1, TimeUnit.SECONDS)
            .map { (resendAllowedAt - System.currentTimeMillis() + 999) / 1000 }
            .takeUntil { it <= 0 }
            .toTask(onNext = { secondsLeft ->
                view?.setSecondsToResend(secondsLeft.coerceAtLeast(0))
                if (secondsLeft <= 0) view?.setEnabledResendButton(true)
            }, key = this)
            .runWhileViewAttached()
    }

    private fun showError(error: Throwable) {
        view?.showErrorRes(if (error is OfflineError) R.string.no_internet_connection else R.string.unknown_server_error)
    }

    companion object {
        private const val CODE_RESEND_INTERVAL_MS = 60000L
    }
}

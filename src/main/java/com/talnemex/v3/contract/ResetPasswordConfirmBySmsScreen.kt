/*
 * SMS step of a password reset: prepareSmsCodeRead returns an RxJava Single of a Boolean, and the
 * view shows the resend countdown and button. A submitted code leads to password input with the
 * phone and code.
 */
package com.talnemex.v3.contract

import rx.Single

object ResetPasswordConfirmBySmsScreen {
    interface View {
        fun prepareSmsCodeRead(): Single<Boolean>
        fun setSecondsToResend(seconds: Long)
        fun setEnabledResendButton(enable: Boolean)
        fun showErrorRes(errrorRes: Int)
        fun goToPasswordInput(phone: String, code: String)
    }

    interface Presenter {
        fun sendCode(code: String)
        fun resendCode()
    }
}

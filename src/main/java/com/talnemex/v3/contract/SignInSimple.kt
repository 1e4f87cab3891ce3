/*
 * Extends the base sign-in contract for SMS passwords: the view asks for SMS permission, the
 * presenter receives the result, and the view toggles password sending and exposes a countdown
 * timer view.
 */
package com.talnemex.v3.contract

import by.a1.common.api.auth.config.license.SentenceWithLinks

object SignInSimple {
    interface View : SignInBase.View {
        fun showLicenseSentence(sentence: SentenceWithLinks)
        fun requestSmsPermission()
        val sendPasswordTimer: CountdownTimer.View
        fun enableSendPassword()
        fun disableSendPassword()
    }

    interface Presenter : SignInBase.Presenter {
        fun onRequestSmsPermissionResult(result: Boolean)
        fun requestPasswordBySms()
        fun readSmsCode()
    }
}

package com.talnemex.v3.contract

import by.a1.common.api.auth.config.license.SentenceWithLinks
import com.talnemex.v3.utils.SmartLock

object SignUp {
    interface View {
        val nameView: TextInput.View
        val emailView: TextInput.View
        val phoneView: TextInput.View
        val passwordView: TextInput.View

        fun showEulaAcceptance(sentence: SentenceWithLinks?)
        fun showUserRegistration(sentence: SentenceWithLinks?)
        fun showPhoneAlreadyRegistered()
        fun showServerErrorDialog()
        fun showCancelRegistrationDialog()
        fun enableContinueButton()
        fun disableContinueButton()
        fun resolveSmartLockException(resolvable: SmartLock.Resolvable)
    }

    interface Presenter {
        fun continueToEula()
        fun acceptEula()
        fun cancelRegistration()
        fun signInWithEnteredPhone()
        fun backToSignIn()
        fun resetPassword()
    }
}

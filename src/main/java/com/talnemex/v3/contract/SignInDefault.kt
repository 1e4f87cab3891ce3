/*
 * Adds sign-up and password reset commands and a why-register sentence update to the base sign-in
 * contract.
 */
package com.talnemex.v3.contract

import by.a1.common.api.auth.config.license.SentenceWithLinks

object SignInDefault {
    interface View : SignInBase.View {
        fun updateWhyRegisterSentence(sentence: SentenceWithLinks)
    }

    interface Presenter : SignInBase.Presenter {
        fun startSignUpFlow()
        fun startPasswordResetFlow()
    }
}

/*
 * Turns each emitted set of credentials into a login-confirm action with the sign-up target, then
 * passes that action to R on the object d_2.a returns for the fragment.
 */
package com.talnemex.smartphone.screens.auth.signin

import by.a1.common.viewmodels.base.AuthCredentials
import by.a1.smartphone.screens.auth.loginconfirm.LoginConfirmTarget
import i2.d_2
import kotlinx.coroutines.flow.FlowCollector

internal class SignInLoginCollector(
    private val fragment: SignInFragment,
) : FlowCollector<AuthCredentials> {
    override suspend fun emit(value: AuthCredentials) {
        d_2.a(fragment).R(
            LoginCheckActions.Companion.toLoginConfirm(
                LoginConfirmTarget.TARGET_SIGN_UP,
                value,
            ),
        )
    }
}

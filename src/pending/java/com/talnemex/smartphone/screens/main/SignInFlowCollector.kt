/*
 * Ignores the emitted Boolean. Every emission resets the activity's main navigation controller,
 * then sets TokenAuthenticator.showSignInFlow back to false.
 */
package com.talnemex.smartphone.screens.main

import com.talnemex.common.api.auth.interceptors.TokenAuthenticator
import com.talnemex.smartphone.screens.common.NavigationUtils
import kotlinx.coroutines.flow.FlowCollector

internal class SignInFlowCollector(private val activity: MainActivity) : FlowCollector<Boolean> {
    override suspend fun emit(it: Boolean) {
        with(activity) {
            NavigationUtils.reset(mainNavController)
            TokenAuthenticator.showSignInFlow.value = false
        }
    }
}

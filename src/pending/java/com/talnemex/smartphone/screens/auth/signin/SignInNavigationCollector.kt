/*
 * Closes the sign-in fragment through FragmentNavigation on every emission; the Unit value itself
 * is ignored.
 */
package com.talnemex.smartphone.screens.auth.signin

import com.talnemex.smartphone.screens.base.FragmentNavigation
import kotlinx.coroutines.flow.FlowCollector

internal class SignInNavigationCollector(
    private val fragment: SignInFragment,
) : FlowCollector<Unit> {
    override suspend fun emit(value: Unit) {
        FragmentNavigation.close(fragment)
    }
}

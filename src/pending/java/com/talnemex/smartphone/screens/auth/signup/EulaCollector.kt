/*
 * Opens the EULA dialog on the given sign-up fragment for every emitted signal.
 */
package com.talnemex.smartphone.screens.auth.signup

import kotlinx.coroutines.flow.FlowCollector

class EulaCollector(private val fragment: SignUpFragment) : FlowCollector<Unit> {
    override suspend fun emit(value: Unit) {
        fragment.showEulaDialog()
    }
}

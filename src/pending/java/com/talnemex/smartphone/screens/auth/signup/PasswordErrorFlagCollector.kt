/*
 * Runs the callback on every emission without passing the Boolean on, so true and false trigger it
 * alike.
 */
package com.talnemex.smartphone.screens.auth.signup

import kotlinx.coroutines.flow.FlowCollector

class PasswordErrorFlagCollector(private val onPasswordErrorChanged: () -> Unit) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        onPasswordErrorChanged.invoke()
    }
}

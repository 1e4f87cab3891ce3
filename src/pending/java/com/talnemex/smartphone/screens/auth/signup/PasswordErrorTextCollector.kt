/*
 * Runs the callback on every emission; the message, even when null, is not passed on.
 */
package com.talnemex.smartphone.screens.auth.signup

import kotlinx.coroutines.flow.FlowCollector

class PasswordErrorTextCollector(private val onPasswordErrorChanged: () -> Unit) : FlowCollector<String?> {
    override suspend fun emit(value: String?) {
        onPasswordErrorChanged.invoke()
    }
}

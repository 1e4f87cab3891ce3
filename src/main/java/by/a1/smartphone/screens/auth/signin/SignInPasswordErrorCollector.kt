/*
 * Turns every emitted password-error value into one call of the callback, whichever Boolean it
 * holds.
 */
package by.a1.smartphone.screens.auth.signin

import kotlinx.coroutines.flow.FlowCollector

internal class SignInPasswordErrorCollector(private val onPasswordErrorChanged: () -> Unit) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        onPasswordErrorChanged()
    }
}

/*
 * Calls the optional reset callback on every emitted value. A null callback ignores emissions.
 */
package by.a1.androidTv.newscreens.signin.ui

import kotlinx.coroutines.flow.FlowCollector

internal class SignInScreenCollector(
    private val onReset: (() -> Unit)?,
) : FlowCollector<Unit> {

    override suspend fun emit(value: Unit) {
        onReset?.invoke()
    }
}

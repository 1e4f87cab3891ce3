/*
 * Flow collector that calls the optional sign-in callback once per emitted Unit and does nothing
 * when the callback is null.
 */
package by.a1.androidTv.screens.signIn

import kotlinx.coroutines.flow.FlowCollector

internal class SignedInCollector<T>(private val onSignedIn: (() -> Unit)?) : FlowCollector<Unit> {
    override suspend fun emit(value: Unit) {
        onSignedIn?.invoke()
    }
}

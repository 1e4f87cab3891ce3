/*
 * Collector that accepts each Unit emission and discards it with no side effects.
 */
package com.talnemex.smartphone.screens.auth.signin

import kotlinx.coroutines.flow.FlowCollector

internal class SignInNoOpCollector : FlowCollector<Unit> {
    override suspend fun emit(value: Unit) = Unit
}

/*
 * Returns the given Boolean unchanged through a suspending invoke operator.
 */
package com.talnemex.smartphone.screens.main

private class OnNewIntentBooleanPassThrough {

    suspend operator fun invoke(it: Boolean) = it
}

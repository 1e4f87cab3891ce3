/*
 * Returns the given flag unchanged through a suspending invoke operator.
 */
package com.talnemex.smartphone.screens.main

private class OnCreateBooleanPassThrough {
    suspend operator fun invoke(flag: Boolean): Boolean = flag
}

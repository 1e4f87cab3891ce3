/*
 * Suspending identity function: invoking it returns the given Boolean unchanged.
 */
package com.talnemex.smartphone.screens.main

internal class VisibilityFlag {
    suspend operator fun invoke(it: Boolean): Boolean {
        return it
    }
}

/*
 * Handles the toolbar back tap by invoking the fragment's navigateBack callback.
 */
package com.talnemex.smartphone.screens.matchDetails

internal fun MatchDetailsFragment.onBackClick() {
    navigateBack.invoke()
}

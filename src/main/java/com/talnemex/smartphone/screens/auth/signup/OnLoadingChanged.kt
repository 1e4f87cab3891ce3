/*
 * Passes a loading flag update on to the shared change callback.
 */
package com.talnemex.smartphone.screens.auth.signup

private fun onLoadingChanged(value: Boolean, onLoadingOrAvailabilityOrLoginOrPasswordChanged: () -> Unit) {
    onLoadingOrAvailabilityOrLoginOrPasswordChanged()
}

/*
 * Reacts to a phone-change error by running the supplied change callback.
 */
package com.talnemex.smartphone.screens.personal.edit.account

internal fun EditAccountFragment.handlePhoneChangedError(
    value: String?,
    onErrorOrPhoneChanged: () -> Unit,
) {
    onErrorOrPhoneChanged()
}

/*
 * Shows an optional account error in the edit-account layout. It sets the error text, shows or
 * hides the error and retry views, and hides the email field while an error is present. After the
 * views are updated, it runs both change callbacks so dependent UI can recompute.
 */
package com.talnemex.smartphone.screens.personal.edit.account

import android.view.View
import com.talnemex.kotlin.extensions.view.getString
import databinding.EditAccountBinding
import model.AccountError
import res.R

internal fun EditAccountFragment.bindAccountError(
    value: AccountError?,
    binding: EditAccountBinding,
    onErrorOrPhoneChanged: () -> Unit,
    onErrorOrAccountOrProfileChanged: () -> Unit,
) {
    val hasError = value != null
    with(binding) {
        editAccountFatalError.text = value?.text
        editAccountFatalError.visibility = if (hasError) View.VISIBLE else View.GONE
        // Even for null, the button is reset to "save" with submit, so an old retry listener never
        // survives once the error clears.
        editAccountRetry.apply {
            if (value is AccountError.Retryable) {
                setText(getString(R.string.try_again))
                setOnClickListener(debounceClickListener { tryLoadAccount() })
            } else {
                setText(getString(R.string.save))
                setOnClickListener(debounceClickListener { submit() })
            }
        }
        editAccountRetry.visibility = if (hasError) View.VISIBLE else View.GONE
        editAccountEmailLayout.visibility = if (hasError) View.GONE else View.VISIBLE
    }
    onErrorOrPhoneChanged()
    onErrorOrAccountOrProfileChanged()
}

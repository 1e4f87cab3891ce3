/*
 * Shows an account-editing form of five text fields, a loading view and three kinds of dialog, and
 * reports user edits back to the presenter. renderState is the only path from presenter to screen:
 * it switches between loading and content, opens a dialog for each dialog status, then writes
 * field texts and error messages. Every keystroke in any field rebuilds a complete AccountInfo
 * from all five fields and sends it to the presenter. The ignoreTextChanges flag is set around the
 * programmatic writes so they are not mistaken for user edits. Closing the screen is delegated to
 * CanBeClosedImpl on the same activity.
 */
package com.talnemex.v3.view

import android.app.Activity
import com.google.android.material.textfield.TextInputLayout
import androidx.appcompat.app.AlertDialog
import android.view.View
import com.talnemex.kotlin.extensions.view.addOnTextChangedListener
import com.talnemex.kotlin.extensions.view.setVisible
import com.talnemex.mvp.MvpView
import com.talnemex.v3.contract.CanBeClosed
import com.talnemex.v3.contract.ManageAccount
import com.talnemex.v3.items.AccountInfo

class ManageAccountView(
    val loading: View,
    val content: View,
    val email: TextInputLayout,
    val country: TextInputLayout,
    val city: TextInputLayout,
    val postcode: TextInputLayout,
    val address: TextInputLayout,
    val activity: Activity
) : MvpView<ManageAccount.Presenter>(), ManageAccount.View, CanBeClosed by CanBeClosedImpl(activity) {

    // Set while the state is rendered, so programmatic text updates are not reported to the presenter
    private var ignoreTextChanges = false

    init {
        // Each of the five fields gets the same listener, so an edit in any one of them reports
        // the whole form.
        listOf(email, country, city, postcode, address).forEach { layout ->
            layout.editText?.addOnTextChangedListener {
                if (!ignoreTextChanges) {
                    onTextChanged()
                }
            }
        }
    }

    /**
     * A null resource id maps to null, and passing null to setError clears that field's error.
     */
    private fun errorByRes(res: Int?): String? = res?.let { resources.getString(it) }

    private fun onTextChanged() {
        // AccountInfo is built positionally in the order email, country, postcode, address, city,
        // so this order must match its constructor's parameters even though it differs from the
        // field order used elsewhere.
        presenter?.onInfoChangedByUser(
            AccountInfo(
                email.editText?.text?.toString() ?: "",
                country.editText?.text?.toString() ?: "",
                postcode.editText?.text?.toString() ?: "",
                address.editText?.text?.toString() ?: "",
                city.editText?.text?.toString() ?: ""
            )
        )
    }

    /**
     * Writing only when the text differs leaves a field the user is typing in untouched, because
     * setText would reset the cursor and fire the text listener again.
     */
    private fun TextInputLayout.setTextIfChanged(text: String?) {
        if (editText?.text?.toString() != text) {
            editText?.setText(text)
        }
    }

    private fun showExitWithoutSavingAlert() {
        AlertDialog.Builder(activity)
            .setMessage(com.talnemex.smartphone.R.string.account_without_saving_message)
            .setPositiveButton(com.talnemex.smartphone.R.string.yes) { _, _ ->
                close()
            }
            .setNegativeButton(com.talnemex.smartphone.R.string.no, null)
            .show()
    }

    /**
     * Yes goes to onSaveConfirmed and No closes the screen. Since either button also dismisses the
     * dialog, onSaveDialogDismissed is called after both, and also on back or outside tap.
     */
    private fun showSaveConfirmation() {
        AlertDialog.Builder(activity)
            .setMessage(com.talnemex.smartphone.R.string.account_change_confirmation)
            .setPositiveButton(com.talnemex.smartphone.R.string.yes) { _, _ ->
                presenter?.onSaveConfirmed()
            }
            .setNegativeButton(com.talnemex.smartphone.R.string.no) { _, _ ->
                close()
            }
            .setOnDismissListener { presenter?.onSaveDialogDismissed() }
            .show()
    }

    private fun showServerErrorDialog() {
        AlertDialog.Builder(activity)
            .setMessage(com.talnemex.smartphone.R.string.unknown_server_error_confirmation)
            .setPositiveButton(com.talnemex.smartphone.R.string.yes) { _, _ ->
                close()
            }
            .setNegativeButton(com.talnemex.smartphone.R.string.no, null)
            .show()
    }

    override fun renderState(state: ManageAccount.State) {
        loading.setVisible(state.status == ManageAccount.Status.LOADING)
        content.setVisible(state.status != ManageAccount.Status.LOADING)
        when (state.status) {
            ManageAccount.Status.SAVE_CONFIRMATION_DIALOG -> {
                showSaveConfirmation()
            }
            ManageAccount.Status.SERVER_ERROR_DIALOG -> {
                showServerErrorDialog()
            }
            ManageAccount.Status.EXIT_WITHOUT_SAVE_DIALOG -> {
                showExitWithoutSavingAlert()
            }
            else -> {}
        }
        // The flag is raised before any setText, so the listeners skip onTextChanged until it is
        // lowered again after the errors are applied.
        ignoreTextChanges = true
        email.setTextIfChanged(state.info?.email)
        country.setTextIfChanged(state.info?.country)
        city.setTextIfChanged(state.info?.city)
        postcode.setTextIfChanged(state.info?.postcode)
        address.setTextIfChanged(state.info?.address)
        email.setError(errorByRes(state.emailError))
        country.setError(errorByRes(state.countryError))
        city.setError(errorByRes(state.cityError))
        postcode.setError(errorByRes(state.postcodeError))
        address.setError(errorByRes(state.addressError))
        ignoreTextChanges = false
    }
}

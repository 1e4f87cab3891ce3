/*
 * Account editing screen: five text-input rows (email, country, city, postcode, address) are
 * created once and reused. renderState copies presenter state into them and pushes them to the
 * screen. Each user edit sends all five current values back to the presenter as a new AccountInfo.
 * Status values can also open confirmation dialogs, whose answers either call the presenter or
 * finish the activity.
 */
package com.talnemex.leanback.views

import androidx.leanback.widget.GuidedActionTextInput
import com.talnemex.kotlin.extensions.rx.subscribeBy
import com.talnemex.leanback.R
import com.talnemex.leanback.utils.guided.Dialog
import com.talnemex.leanback.utils.guided.Guidance
import com.talnemex.leanback.utils.guided.GuidedScreen
import com.talnemex.v3.contract.ManageAccount
import com.talnemex.v3.items.AccountInfo

class ManageAccountView(screen: GuidedScreen) : GuidedMvpView<ManageAccount.Presenter>(screen), ManageAccount.View {

    /**
     * These instances persist across renders, so typed text lives in them between renderState
     * calls.
     */
    private val email = editableAction(R.string.your_email)
    private val country = editableAction(R.string.your_country)
    private val city = editableAction(R.string.your_city)
    private val postcode = editableAction(R.string.your_postcode)
    private val address = editableAction(R.string.your_address)

    init {
        screen.updateGuidance(Guidance(resources.getString(R.string.manage_account)))
    }

    override fun renderState(state: ManageAccount.State) {
        state.status?.let {
            when (it) {
                // LOADING replaces all rows with a spinner and returns early, so field text and
                // errors are not touched in that pass.
                ManageAccount.Status.LOADING -> return screen.updateActions(listOf(loadingAction()))
                // The dialog statuses fall through, and the fields are still rendered below after
                // the dialog is shown.
                ManageAccount.Status.SAVE_CONFIRMATION_DIALOG -> showSaveConfirmation()
                ManageAccount.Status.SERVER_ERROR_DIALOG -> showServerErrorDialog()
                ManageAccount.Status.EXIT_WITHOUT_SAVE_DIALOG -> showExitWithoutSavingAlert()
                else -> {
                }
            }
        }
        // A title is assigned only when it differs from the presenter's value; a null info sets
        // every field title to null.
        if (email.title != state.info?.email) {
            email.title = state.info?.email
        }
        if (country.title != state.info?.country) {
            country.title = state.info?.country
        }
        if (city.title != state.info?.city) {
            city.title = state.info?.city
        }
        if (postcode.title != state.info?.postcode) {
            postcode.title = state.info?.postcode
        }
        if (address.title != state.info?.address) {
            address.title = state.info?.address
        }
        // Errors are reassigned on every render, so a null error resource clears the previous
        // message.
        email.error = state.emailError?.let { resources.getString(it) }
        country.error = state.countryError?.let { resources.getString(it) }
        city.error = state.cityError?.let { resources.getString(it) }
        postcode.error = state.postcodeError?.let { resources.getString(it) }
        address.error = state.addressError?.let { resources.getString(it) }
        screen.updateActions(listOf(email, country, city, postcode, address))
    }

    private fun showSaveConfirmation() {
        // Save calls the presenter's confirmation; "no" closes the screen without saving.
        screen.showDialog(Dialog(
                resources.getString(R.string.account_change_confirmation),
                positiveText = resources.getString(R.string.save),
                negativeText = resources.getString(R.string.no)
        ))?.subscribeBy { save ->
            if (save) presenter?.onSaveConfirmed()
            else close()
        }
    }

    private fun showServerErrorDialog() {
        // A positive answer closes the screen; a negative one just dismisses the dialog.
        screen.showDialog(Dialog(
                resources.getString(R.string.unknown_server_error_confirmation),
                positiveText = resources.getString(R.string.yes),
                negativeText = resources.getString(R.string.no)
        ))?.subscribeBy { exit -> if (exit) close() }
    }

    private fun showExitWithoutSavingAlert() {
        screen.showDialog(Dialog(
                resources.getString(R.string.account_without_saving_message),
                positiveText = resources.getString(R.string.yes),
                negativeText = resources.getString(R.string.no)
        ))?.subscribeBy { exit ->
            if (exit) close()
        }
    }

    override fun close() {
        // Finishing is skipped if the activity is already finishing.
        screen.activity.takeIf { !it.isFinishing }?.finish()
    }

    private fun onTextChanged() {
        // Null titles are sent as empty strings, and all five fields are reported together on any
        // single edit.
        presenter?.onInfoChangedByUser(AccountInfo(
                email = email.title?.toString() ?: "",
                country = country.title?.toString() ?: "",
                postcode = postcode.title?.toString() ?: "",
                address = address.title?.toString() ?: "",
                city = city.title?.toString() ?: ""
        ))
    }

    /**
     * The description resource is the fixed, non-editable label; the title holds the user's input.
     */
    private fun editableAction(descriptionRes: Int): GuidedActionTextInput {
        return GuidedActionTextInput.Builder(context)
                .editable(true)
                .description(descriptionRes)
                .descriptionEditable(false)
                .build()
                .apply {
                    setOnTextInputListener { onTextChanged() }
                }
    }
}

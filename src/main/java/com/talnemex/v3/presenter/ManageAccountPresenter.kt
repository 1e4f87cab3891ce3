/*
 * Loads the account info once, checks every edit against email format and field length limits, and
 * pushes one State object to the view after each change. savedInfo keeps the loaded copy so
 * handleBack can tell whether anything was edited. A back press with edits opens a dialog status,
 * and a second back press while that dialog is showing closes the screen. onSaveConfirmed sends
 * state.info to the save interactor, then closes on success or shows a server error dialog.
 */
package com.talnemex.v3.presenter

import com.talnemex.lib.R
import com.talnemex.mvp.MvpPresenter
import com.talnemex.mvp.tasks.toTask
import com.talnemex.v3.contract.ManageAccount
import com.talnemex.v3.interactors.profile.GetAccountInfoInteractor
import com.talnemex.v3.interactors.profile.SaveAccountInfoInteractor
import com.talnemex.v3.items.AccountInfo
import com.talnemex.v3.view.helpers.EmailHelper

/**
 * Manage account presenter
 */
class ManageAccountPresenter : MvpPresenter<ManageAccount.View>(), ManageAccount.Presenter {

    private val loadAccount = GetAccountInfoInteractor()
    private val saveInfoChanges = SaveAccountInfoInteractor()
    /**
     * Baseline for handleBack's change check; it is set only from the load result, never from user
     * edits.
     */
    private var savedInfo: AccountInfo? = null
    private var state = ManageAccount.State(ManageAccount.Status.LOADING, null)

    override fun onViewAttached() {
        super.onViewAttached()
        // State outlives a detach, so on re-attach the loaded or edited info is kept and only
        // re-rendered, not fetched again.
        if (state.info == null) {
            renderState()
            runWhileViewAttached(loadAccount.toTask {
                savedInfo = it
                // Loaded info goes through the same validation as user edits, so invalid stored
                // values show errors at once.
                onInfoChangedByUser(it)
            })
        }
        renderState()
    }

    override fun onInfoChangedByUser(info: AccountInfo) {
        // A blank email is accepted; only a non-blank email that fails the format check gets an
        // error.
        val emailError = if (info.email.isNotBlank() && !EmailHelper.isValid(info.email)) R.string.invalid_format_email else null
        // For example, a 65-character country exceeds 64 and gets the error; a null country gets
        // none.
        val countryError = info.country.takeIf { maxLengthExceeded(it, MAX_LENGTH_COUNTRY) }?.let { R.string.maximum_length_exceeded }
        val cityError = info.city.takeIf { maxLengthExceeded(it, MAX_LENGTH_CITY) }?.let { R.string.maximum_length_exceeded }
        val postcodeError = info.postcode.takeIf { maxLengthExceeded(it, MAX_LENGTH_POSTCODE) }?.let { R.string.maximum_length_exceeded }
        val addressError = info.address.takeIf { maxLengthExceeded(it, MAX_LENGTH_ADDRESS) }?.let { R.string.maximum_length_exceeded }
        // Every edit resets status to IDLE, which also clears any dialog status.
        state = state.copy(
            status = ManageAccount.Status.IDLE,
            info = info,
            emailError = emailError,
            countryError = countryError,
            cityError = cityError,
            postcodeError = postcodeError,
            addressError = addressError
        )
        renderState()
    }

    private fun onStatusChanged(status: ManageAccount.Status) {
        state = state.copy(status = status)
        renderState()
    }

    private fun renderState() {
        view?.renderState(state)
    }

    /**
     * A null field never counts as too long.
     */
    private fun maxLengthExceeded(field: String?, maxLength: Int) = field?.let { it.length > maxLength } ?: false

    /**
     * Returns false when state.info equals savedInfo, leaving the back press to the caller.
     * Otherwise the first back opens EXIT_WITHOUT_SAVE_DIALOG if any field has an error, or
     * SAVE_CONFIRMATION_DIALOG if none does, and a second back while either dialog is showing
     * closes the view.
     */
    fun handleBack(): Boolean {
        val wasModified = state.info != savedInfo
        if (wasModified) {
            if (state.status == ManageAccount.Status.SAVE_CONFIRMATION_DIALOG || state.status == ManageAccount.Status.EXIT_WITHOUT_SAVE_DIALOG) {
                view?.close()
            } else {
                if (hasError() ) {
                    onStatusChanged(ManageAccount.Status.EXIT_WITHOUT_SAVE_DIALOG)
                } else {
                    onStatusChanged(ManageAccount.Status.SAVE_CONFIRMATION_DIALOG)
                }
            }
        }
        return wasModified
    }

    private fun hasError() = listOfNotNull(
            state.emailError,
            state.countryError,
            state.cityError,
            state.postcodeError,
            state.addressError
    ).isNotEmpty()

    /**
     * Only the save confirmation dialog is cleared here; the exit-without-save status is left
     * unchanged.
     */
    override fun onSaveDialogDismissed() {
        if (state.status == ManageAccount.Status.SAVE_CONFIRMATION_DIALOG) {
            onStatusChanged(ManageAccount.Status.IDLE)
        }
    }

    override fun onSaveConfirmed() {
        onStatusChanged(ManageAccount.Status.LOADING)
        // If info is null, no save runs and the status stays LOADING.
        state.info?.let { info ->
            runWhileViewAttached(saveInfoChanges.toTask(
                    params = info,
                    onError = { onStatusChanged(ManageAccount.Status.SERVER_ERROR_DIALOG) },
                    onSuccess = { view?.close() }
            ))
        }
    }

    companion object {
        private const val MAX_LENGTH_COUNTRY = 64
        private const val MAX_LENGTH_CITY = 200
        private const val MAX_LENGTH_ADDRESS = 200
        private const val MAX_LENGTH_POSTCODE = 64
    }
}

/*
 * Contract for an account-editing screen: the presenter takes user edits and dialog outcomes, and
 * the view redraws from one State.
 */
package com.talnemex.v3.contract

import com.talnemex.v3.items.AccountInfo

object ManageAccount {
    /**
     * Every field defaults to null, so State() is an empty screen; a null error field means that
     * input has no error.
     */
    data class State(
        val status: Status? = null,
        val info: AccountInfo? = null,
        val emailError: Int? = null,
        val countryError: Int? = null,
        val cityError: Int? = null,
        val postcodeError: Int? = null,
        val addressError: Int? = null
    )

    enum class Status {
        IDLE, LOADING, SERVER_ERROR_DIALOG, SAVE_CONFIRMATION_DIALOG, EXIT_WITHOUT_SAVE_DIALOG

    }

    interface Presenter {
        fun onSaveConfirmed()
        fun onInfoChangedByUser(info: AccountInfo)
        fun onSaveDialogDismissed()
    }

    interface View : CanBeClosed {
        fun renderState(state: State)
    }
}

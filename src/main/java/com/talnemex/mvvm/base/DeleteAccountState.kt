package com.talnemex.mvvm.base

/**
 * The state of the delete-account dialog, whose view model gives none.
 */
interface DeleteAccountState : ViewState

/*
 * Holds one process-wide interactor for status bar state; it stays null until something assigns
 * it.
 */
package com.talnemex.androidtv.entity

import com.talnemex.androidtv.mvp.contracts.MainScreen
import com.talnemex.mvp.interactors.NoParams
import com.talnemex.mvp.interactors.ObservableInteractor

object StatusBarSettings {
    var observeStatusbarStateInteractor: ObservableInteractor<MainScreen.StatusBarState, in NoParams>? = null
}

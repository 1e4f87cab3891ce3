/*
 * Gets ObservePersonPageState from the Toothpick scope and exposes its state for id through a
 * PageStateHandler.
 */
package com.talnemex.common.content.actors

import androidx.lifecycle.ViewModel
import com.talnemex.common.ui.pagestate.PageStateHandler
import toothpick.Scope
import toothpick.ktp.extension.getInstance

class PersonViewModel(scope: Scope, val id: String) : ViewModel() {
    private val observePersonPageState = scope.getInstance<ObservePersonPageState>()

    val stateHandler = PageStateHandler(observePersonPageState(id))
}

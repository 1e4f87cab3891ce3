/*
 * Pulls ObservePersonPageState from the Toothpick scope and wraps its result for this id in the
 * exposed PageStateHandler.
 */
package by.a1.common.content.actors

import androidx.lifecycle.ViewModel
import by.a1.common.ui.pagestate.PageStateHandler
import toothpick.Scope

class PersonViewModel(
    scope: Scope,
    val id: String
) : ViewModel() {

    private val observePersonPageState: ObservePersonPageState =
        scope.getInstance(ObservePersonPageState::class.java)

    val stateHandler = PageStateHandler(observePersonPageState.invoke(id))
}

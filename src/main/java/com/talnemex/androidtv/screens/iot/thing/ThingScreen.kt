/*
 * Defines the contract for a screen about one IoT thing: the view renders a State that is either
 * NoConnection or a ConnectedState, and user commands go to the Presenter.
 */
package com.talnemex.androidtv.screens.iot.thing

import com.talnemex.iot.interfaces.items.ThingState

object ThingScreen {

    sealed class State {
        object NoConnection : State()

        /**
         * Open, so subclasses can extend the connected state; customActions is nullable, so
         * renderers must handle its absence.
         */
        open class ConnectedState(
            val info: ThingInfo,
            val thingState: ThingState,
            val options: List<ThingAction>,
            val customActions: CustomActions?,
        ) : State()
    }

    data class ThingInfo(
        val modelId: String,
        val hardwareId: String,
    )

    data class CustomActions(
        val title: String,
        val actions: List<ThingAction.CustomAction>
    )

    sealed class ThingAction {
        data class CustomAction(val id: Int, val title: String, val description: String) : ThingAction()
        data class ChangeName(val name: String?) : ThingAction()
        object Ignore : ThingAction()
        object Disable : ThingAction()
        object Enable : ThingAction()
        object AddDevice : ThingAction()
    }

    /**
     * Every method returns Unit, so the view cannot get results back from these calls directly.
     */
    interface Presenter {
        fun changeThingName(newName: String)
        fun ignoreThing()
        fun disableThing()
        fun enableThing()
        fun uninitializeThing()
        fun customAction(id: Int)
    }

    interface View {
        fun renderState(state: State)
    }
}

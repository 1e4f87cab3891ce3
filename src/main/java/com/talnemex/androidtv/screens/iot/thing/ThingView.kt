/*
 * Shows a guided-step screen for one connected IoT thing and keeps it in sync with the presenter.
 * Each ThingScreen.State passed to renderState becomes an ordered list of guided actions handed to
 * the holder, and clicks on those actions call back into the presenter. A connected state yields
 * an info block followed by optional entries chosen from the state's options and thing state. Any
 * other state shows one label. Renaming opens a text-input dialog through the fragment manager and
 * submits the typed value to the presenter.
 */
package com.talnemex.androidtv.screens.iot.thing

import android.text.InputType
import androidx.fragment.app.FragmentManager
import com.talnemex.androidtv.guided.DialogHelper
import com.talnemex.androidtv.guided.GuidedAction
import com.talnemex.androidtv.guided.GuidedScreenHolder
import com.talnemex.iot.interfaces.items.ThingState
import com.talnemex.leanback.R
import com.talnemex.mvp.MvpView
import com.talnemex.v3.navigation.Router

class ThingView(
    router: Router,
    private val holder: GuidedScreenHolder,
    fragmentManager: FragmentManager
) : MvpView<ThingScreen.Presenter>(), ThingScreen.View {
    private val dialogHelper = DialogHelper(fragmentManager)

    /**
     * Built on first use and then reused, so every non-connected render passes the same label
     * instance.
     */
    private val noDeviceConnected by lazy {
        GuidedAction.Label(resources.getString(R.string.no_internet_connection))
    }
    /**
     * Used by both disableAction and enableAction. If the options held both Disable and Enable,
     * this header would appear twice.
     */
    private val disableStateHeader by lazy {
        GuidedAction.Header(
            resources.getString(
                R.string.iot_device_state
            )
        )
    }
    private val ignoreDeviceHeader by lazy {
        GuidedAction.Header(
            resources.getString(
                R.string.iot_ignore_device
            )
        )
    }

    /**
     * The screen title is set once at construction, while renderState only replaces the actions.
     */
    init {
        holder.updateScreen(
            resources.getString(R.string.iot_connected_device)
        )
    }

    override fun renderState(state: ThingScreen.State) {
        if (state is ThingScreen.State.ConnectedState) {
            // When a part's condition fails, takeIf gives null and orEmpty turns it into an empty
            // list, so the order of concatenation fixes the order on screen. For example, options
            // {ChangeName, Disable}, an UNINITIALIZED thing and no custom actions give: two info
            // labels, the rename entry, the uninitialized description, then the state header and
            // its toggle.
            holder.updateActions(
                infoBlock(state.info) +
                        addDeviceAction().takeIf { state.options.contains(ThingScreen.ThingAction.AddDevice) }.orEmpty() +
                        state.options.filterIsInstance<ThingScreen.ThingAction.ChangeName>().firstOrNull()?.let { changeNameAction(it) }.orEmpty() +
                        uninitialisedDeviceAction().takeIf { state.thingState == ThingState.UNINITIALIZED }.orEmpty() +
                        state.customActions?.let { customActionsBlock(it) }.orEmpty() +
                        disableAction().takeIf { state.options.contains(ThingScreen.ThingAction.Disable) }.orEmpty() +
                        enableAction().takeIf { state.options.contains(ThingScreen.ThingAction.Enable) }.orEmpty() +
                        ignoreAction().takeIf { state.options.contains(ThingScreen.ThingAction.Ignore) }.orEmpty()
            )
        } else {
            holder.updateActions(
                listOf(
                    noDeviceConnected
                )
            )
        }
    }

    /**
     * Produces a header with the block's title, then one simple action per custom action in the
     * given order. Each click passes that action's id to the presenter.
     */
    private fun customActionsBlock(customActions: ThingScreen.CustomActions): List<GuidedAction> =
        listOf(
            GuidedAction.Header(customActions.title)
        ) + customActions.actions.map { action ->
            GuidedAction.Simple(
                title = action.title,
                description = action.description
            ) {
                // Nothing happens if no presenter is attached when the entry is clicked.
                presenter?.customAction(action.id)
            }
        }

    private fun infoBlock(thingInfo: ThingScreen.ThingInfo) = listOf(
        GuidedAction.Label(
            title = resources.getString(R.string.iot_model),
            description = thingInfo.modelId
        ),
        GuidedAction.Label(
            title = resources.getString(R.string.iot_hardware_id),
            description = thingInfo.hardwareId
        )
    )

    /**
     * The title shows the current name, falling back to the default-name string when the name is
     * null or empty.
     */
    private fun changeNameAction(action: ThingScreen.ThingAction.ChangeName): List<GuidedAction> =
        listOf(
            GuidedAction.Simple(
                title = action.name?.takeIf { it.isNotEmpty() } ?: resources.getString(
                    R.string.iot_default_device_name
                ),
                description = resources.getString(R.string.iot_device_name)
            ) {
                showNameInputDialog(action.name)
            }
        )

    /**
     * Shown while the thing is enabled: the description reads enabled, and a click asks the
     * presenter to disable it. enableAction is the mirror case.
     */
    private fun disableAction() =
        listOf(
            disableStateHeader,
            GuidedAction.Simple(
                title = resources.getString(
                    R.string.iot_device_state
                ),
                description = resources.getString(R.string.enabled)
            ) {
                presenter?.disableThing()
            }
        )

    private fun enableAction() =
        listOf(
            disableStateHeader,
            GuidedAction.Simple(
                title = resources.getString(
                    R.string.iot_device_state
                ),
                description = resources.getString(R.string.disabled)
            ) {
                presenter?.enableThing()
            }
        )

    /**
     * A click on the add entry calls uninitializeThing, not an add method.
     */
    private fun addDeviceAction() =
        listOf(
            GuidedAction.Simple(
                title = resources.getString(
                    R.string.iot_add_device
                )
            ) {
                presenter?.uninitializeThing()
            }
        )

    private fun uninitialisedDeviceAction() =
        listOf(
            GuidedAction.Description(
                text = resources.getString(
                    R.string.iot_uninited_device
                )
            )
        )

    private fun ignoreAction() =
        listOf(
            ignoreDeviceHeader,
            GuidedAction.Simple(title = resources.getString(R.string.iot_ignore_device)) {
                presenter?.ignoreThing()
            }
        )

    /**
     * enteredName starts from the current name, so submitting without typing sends the old name,
     * or an empty string if there was none. onTextChanged overwrites it on each edit, and onSubmit
     * reads it only at submit time.
     */
    private fun showNameInputDialog(name: String?) {
        val nameTitle = resources.getString(R.string.enter_your_name)
        var enteredName = name.orEmpty()

        dialogHelper.showGuidedDialog(
            title = nameTitle,
            actions = listOf(
                GuidedAction.TextInput(
                    id = NAME_INPUT_ID,
                    text = name.orEmpty(),
                    hint = resources.getString(R.string.iot_device_name),
                    // Capitalized person-name style input
                    inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_WORDS or InputType.TYPE_TEXT_VARIATION_PERSON_NAME,
                    onTextChanged = { enteredName = it },
                    onSubmit = {
                        presenter?.changeThingName(enteredName)
                    }
                )
            )
        )
    }

    companion object {
        /**
         * Id of the dialog's only text input.
         */
        private const val NAME_INPUT_ID = "name_id"
    }
}

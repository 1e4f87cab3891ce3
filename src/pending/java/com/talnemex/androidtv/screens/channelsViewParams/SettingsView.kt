/*
 * Builds the guided settings screen. It has a page-type row and, when the multicast state is
 * non-null, a multicast row, each offering two sub-actions. Clicks are matched against the four
 * stored sub-actions and forwarded to the presenter. Focus changes pick the guidance description
 * by action id. updateActions rebuilds the whole action list from the presenter state on each
 * call.
 */
package com.talnemex.androidtv.screens.channelsViewParams

import androidx.annotation.StringRes
import androidx.leanback.widget.GuidedAction
import com.talnemex.leanback.R
import com.talnemex.leanback.views.GuidedMvpView
import guided.Guidance
import guided.GuidedScreen

class SettingsView(screen: GuidedScreen) : GuidedMvpView<SettingsPresenter>(screen) {
    /**
     * The list and tile actions share id 1 with their parent row, so focusing any of them shows
     * the same description. The multicast pair shares id 2 in the same way.
     */
    private val listTypeAction: GuidedAction = textAction(
        title = R.string.switch_to_list,
        hasNext = false
    ) {
        id(1)
    }
    private val tileTypeAction: GuidedAction = textAction(
        title = R.string.switch_to_tiles,
        hasNext = false
    ) {
        id(1)
    }

    private val enabledMulticastAction: GuidedAction = textAction(
        title = R.string.enable_multicast,
        hasNext = false
    ) {
        id(2)
    }
    private val disabledMulticastAction: GuidedAction = textAction(
        title = R.string.disable_multicast,
        hasNext = false
    ) {
        id(2)
    }

    init {
        // The initial guidance shows only the settings title, with no description.
        setGuidance(null)
    }

    private fun setGuidance(@StringRes resId: Int?) {
        screen
            .setGuidance(
                Guidance(
                    title = resources.getString(R.string.settings),
                    description = resId?.let { resources.getString(it) }
                )
            )
    }

    override fun onGuidedActionClicked(action: GuidedAction) {
        // Sub-actions are matched against the stored instances rather than by id, because each
        // pair shares one id.
        when (action) {
            listTypeAction -> presenter?.selectPageType(ChannelsPageType.PREVIEW_LIST)
            tileTypeAction -> presenter?.selectPageType(ChannelsPageType.GRID)
            enabledMulticastAction -> presenter?.setMulticastEnabled(true)
            disabledMulticastAction -> presenter?.setMulticastEnabled(false)
            else -> super.onGuidedActionClicked(action)
        }
    }

    override fun onGuidedActionFocused(action: GuidedAction?) {
        // For example, focusing the tile action has id 1, which shows the view-format text. A null
        // action or an unknown id clears the description.
        @StringRes val descriptionId = when (action?.id) {
            1L -> R.string.switch_channels_view_format
            2L -> R.string.multicast_playback_info
            else -> null
        }
        setGuidance(descriptionId)
    }

    fun updateActions(state: SettingsPresenter.State) {
        // listOfNotNull drops the multicast row when state.multicastEnabled is null, leaving only
        // the page-type row.
        val actions = listOfNotNull(
            textAction(
                title = R.string.switch_channels_view_format,
                hasNext = false,
                configure = {
                    subActions(listOf(listTypeAction, tileTypeAction))
                    d(if (state.channelsPageType == ChannelsPageType.GRID) {
                        // GRID chooses the tile action here, and any other page type falls to the
                        // list action.
                        tileTypeAction.t()
                    } else {
                        listTypeAction.t()
                    })
                    id(1)
                }
            ),
            state.multicastEnabled?.let { enabled ->
                textAction(
                    title = R.string.switch_multicast_mode,
                    hasNext = false,
                    configure = {
                        subActions(listOf(
                            enabledMulticastAction,
                            disabledMulticastAction
                        ))
                        d(if (enabled) {
                            enabledMulticastAction.t()
                        } else {
                            disabledMulticastAction.t()
                        })
                        id(2)
                    }
                )
            }
        )
        // The whole list is replaced each time, so the rows always reflect the state passed in.
        screen.setActions(actions)
    }
}

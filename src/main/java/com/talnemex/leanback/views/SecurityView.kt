/*
 * Shows a security settings screen listing a PIN toggle, a change-PIN action and, when supported,
 * a parental-control toggle, all built from a SecurityStatus. A loading status shows a single
 * loading row, and any other status with content rebuilds the full list. Each toggle opens
 * enabled/disabled sub-actions that share their parent's id, so clicks are matched against the
 * stored action objects, while focus guidance is chosen by id. Enable, disable and change requests
 * go to the presenter, which is expected to push a new state back through showState.
 */
package com.talnemex.leanback.views

import androidx.annotation.StringRes
import androidx.fragment.app.FragmentActivity
import androidx.leanback.widget.GuidedAction
import com.talnemex.leanback.R
import com.talnemex.leanback.utils.guided.Guidance
import com.talnemex.leanback.utils.guided.GuidedScreen
import com.talnemex.v3.contract.Security
import com.talnemex.v3.items.ScreenState
import com.talnemex.v3.items.ScreenStatus
import com.talnemex.v3.items.SecurityStatus

class SecurityView(screen: GuidedScreen) : GuidedMvpView<Security.Presenter>(screen), Security.View {

    /**
     * Both PIN sub-actions carry pinId, so their ids cannot tell them apart and onActionClicked
     * compares the objects instead. The parental-control pair below works the same way.
     */
    private val pinEnabled = textAction(R.string.enabled) {
        id(pinId)
    }
    private val pinDisabled = textAction(R.string.disabled) {
        id(pinId)
    }

    private val parentalControlEnabledAction = textAction(R.string.enabled) {
        id(parentalControlId)
    }

    private val parentalControlDisabled = textAction(R.string.disabled) {
        id(parentalControlId)
    }

    /**
     * This cast requires the screen's activity to be a FragmentActivity.
     */
    override val pinCodeValidatorView = PinCodeValidatorViewDeprecated(
            fragmentManager = (screen.activity as FragmentActivity).supportFragmentManager
    )

    init {
        updateGuidance()
    }

    override fun onActionClicked(action: GuidedAction) {
        when {
            action == pinEnabled -> presenter?.enablePin()
            action == pinDisabled -> presenter?.disablePin()
            action == parentalControlDisabled -> presenter?.disableParentalControl()
            action == parentalControlEnabledAction -> presenter?.enableParentalControl()
            // Only change-PIN is matched by id, because its id is not shared with any sub-action.
            action.id == changePinId -> presenter?.changePin()
            else -> super.onActionClicked(action)
        }
    }

    override fun onActionFocused(action: GuidedAction) {
        screen.updateGuidance(Guidance(resources.getString(R.string.security),
                when (action?.id) {
                    pinId -> resources.getString(R.string.pin_code_description)
                    parentalControlId -> resources.getString(R.string.parental_control_description)
                    else -> null
                }
        ))
    }

    override fun showState(state: ScreenState<SecurityStatus>) {
        when (state.status) {
            ScreenStatus.LOADING -> screen.updateActions(listOf(loadingAction()))
            else -> state.content?.run {
                screen.updateActions(listOfNotNull(
                        textAction(R.string.pin_code) {
                            // Inside run, the unqualified pinEnabled is the SecurityStatus
                            // Boolean, so the qualifier is needed to reach the sub-action field.
                            subActions(listOf(this@SecurityView.pinEnabled, pinDisabled))
                            description(enabledDisabledText(pinEnabled))
                            id(pinId)
                        },
                        // Changing the PIN is only available while the PIN is enabled
                        textAction(R.string.change_pin_code, pinEnabled) {
                            id(changePinId)
                        },
                        if (parentalControlChangeSupported) {
                            textAction(R.string.parental_control, pinEnabled) {
                                subActions(listOf(parentalControlEnabledAction, parentalControlDisabled))
                                description(enabledDisabledText(parentalControlEnabled))
                                id(parentalControlId)
                            }
                        } else null
                ))
            }
        }
    }


    /**
     * Init calls this with no argument, so the first guidance has a title and a null description.
     */
    private fun updateGuidance(@StringRes descriptionRes: Int? = null) {
        screen.updateGuidance(Guidance(resources.getString(R.string.security),
                descriptionRes?.let { resources.getString(it) }))
    }

    /**
     * For example, true gives R.string.enabled and false gives R.string.disabled, which matches
     * the sub-action titles.
     */
    private fun enabledDisabledText(enabled: Boolean) = if (enabled)resources.getString(R.string.enabled) else resources.getString(R.string.disabled)

    companion object {

        // These ids must stay distinct, because clicks and focus changes are dispatched by them.
        private const val changePinId = 1L
        private const val pinId = 2L
        private const val parentalControlId = 3L
    }
}

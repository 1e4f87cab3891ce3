/*
 * Binds one GuidedAction to a Command presenter. enable and disable toggle the action and push it
 * through updateAction, which the secondary constructor routes to host.notifyActionChanged.
 */
package com.talnemex.leanback.views

import androidx.leanback.widget.GuidedAction
import com.talnemex.leanback.utils.guided.GuidedStepsHost
import com.talnemex.mvp.MvpView
import com.talnemex.v3.contract.Command

class CommandView(
        val action: GuidedAction,
        private val updateAction: (GuidedAction) -> Unit
) : MvpView<Command.Presenter>(), Command.View {
    constructor(action: GuidedAction, host: GuidedStepsHost) : this(action, { host.notifyActionChanged(it) })

    override fun enable() = setEnabled(true)

    override fun disable() = setEnabled(false)

    private fun setEnabled(enabled: Boolean) {
        action.isEnabled = enabled
        updateAction(action)
    }

    /**
     * Matches by identity, so only this exact action instance is handled. It returns true even
     * when no presenter is attached.
     */
    fun handleClick(action: GuidedAction): Boolean =
            if (action === this.action) {
                presenter?.onClick()
                true
            } else {
                false
            }
}

package com.talnemex.leanback.utils.guided

import androidx.leanback.widget.GuidedAction

interface GuidedView {
    /**
     * Is called when action is clicked. [action] is a GuidedAction which was clicked
     */
    fun onActionClicked(action: GuidedAction)

    /**
     * Empty by default, so views override it only when focus matters.
     */
    fun onActionFocused(action: GuidedAction) {}
}

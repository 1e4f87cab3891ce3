/*
 * Operations a guided view calls on its screen: a dialog answered through a Single<Boolean>,
 * editing or selecting an action, and replacing the guidance or the actions.
 */
package com.talnemex.leanback.utils.guided

import android.app.Activity
import androidx.leanback.widget.GuidedAction
import rx.Single

interface GuidedScreen {
    val activity: Activity

    fun showDialog(dialog: Dialog): Single<Boolean>
    fun openInEditMode(action: GuidedAction)
    fun setSelected(action: GuidedAction)
    fun updateGuidance(guidance: Guidance)
    fun updateActions(actions: List<GuidedAction>)
}

/*
 * Host that shows guided steps, refreshes changed actions, and handles finishing and back
 * navigation.
 */
package com.talnemex.leanback.utils.guided

import android.content.Context
import androidx.leanback.widget.GuidedAction

interface GuidedStepsHost {
    fun showGuidedStep(guidedStep: GuidedStep)
    fun notifyActionChanged(action: GuidedAction)
    fun finish()
    fun onBackPressed()
    val context: Context
}

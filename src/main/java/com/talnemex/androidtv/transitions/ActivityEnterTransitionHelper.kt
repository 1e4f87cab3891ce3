/*
 * Implements the EnterTransitionHelper postpone and start hooks for one Activity by delegating
 * each to the matching ActivityCompat call.
 */
package com.talnemex.androidtv.transitions

import android.app.Activity
import androidx.core.app.ActivityCompat

class ActivityEnterTransitionHelper(private val activity: Activity) : EnterTransitionHelper() {

    override fun postponeEnterTransition() {
        ActivityCompat.postponeEnterTransition(activity)
    }

    override fun startPostponedEnterTransition() {
        ActivityCompat.startPostponedEnterTransition(activity)
    }
}

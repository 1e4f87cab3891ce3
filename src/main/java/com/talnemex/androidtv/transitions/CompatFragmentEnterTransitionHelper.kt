/*
 * Drives an androidx Fragment's enter transition and mirrors each call onto the host activity's
 * helper when that activity implements SupportsEnterTransition.
 */
package com.talnemex.androidtv.transitions

import androidx.fragment.app.Fragment

class CompatFragmentEnterTransitionHelper(private val fragment: Fragment) : EnterTransitionHelper() {

    override fun postponeEnterTransition() {
        fragment.postponeEnterTransition()
        val activity = fragment.activity
        // A null activity, as when the fragment is not attached, fails this check, so only the
        // fragment is affected.
        if (activity is SupportsEnterTransition) {
            activity.transitionHelper.postpone()
        }
    }

    override fun startPostponedEnterTransition() {
        fragment.startPostponedEnterTransition()
        val activity = fragment.activity
        if (activity is SupportsEnterTransition) {
            activity.transitionHelper.startPostponed()
        }
    }
}

package com.talnemex.androidtv.utils.transitions

import android.view.View

/**
 * Shared-element transitions pair views by transition name: a view named after its id pairs with
 * the view of the same id on the next screen.
 */
object TransitionHelper {
    fun setViewIdAsTransitionName(view: View) {
        view.transitionName = view.id.toString()
    }
}

/*
 * Adds each given transition to the set in argument order and returns the set for chaining.
 */
package com.talnemex.kotlin.extensions.transition

import android.transition.Transition
import android.transition.TransitionSet

fun TransitionSet.addTransitions(vararg transitions: Transition): TransitionSet {
    for (transition in transitions) addTransition(transition)
    return this
}

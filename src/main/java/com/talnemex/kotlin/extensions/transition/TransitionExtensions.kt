/*
 * Extensions that add several views or view ids as targets to a Transition and return it for
 * chaining.
 */
package com.talnemex.kotlin.extensions.transition

import android.transition.Transition
import android.view.View

fun Transition.addTargets(vararg views: View): Transition {
    views.forEach { addTarget(it) }
    return this
}

fun Transition.addTargets(vararg ids: Int): Transition {
    ids.forEach { addTarget(it) }
    return this
}

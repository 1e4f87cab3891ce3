/*
 * Lets a constraint layout switch to a different ConstraintSet, with an animated transition, when
 * focus enters a registered child.
 */
package com.talnemex.androidtv.extensions

import android.transition.TransitionManager
import android.view.View
import androidx.constraintlayout.widget.ConstraintSet
import com.talnemex.androidtv.widget.ExtendedConstraintLayout

inline fun ExtendedConstraintLayout.bindConstraintSetToFocusedChild(bind: BindConstraintSetToFocusedChild.() -> Unit) {
    // Keyed by view; registering the same view twice keeps only the later set.
    val constraintsMap = hashMapOf<View, ConstraintSet>()
    bind(object : BindConstraintSetToFocusedChild {
        override fun constraintWhenFocused(view: View, constraint: ConstraintSet.() -> Unit) {
            val constraintSet = ConstraintSet()
            // Each set starts from the layout's constraints at bind time, so applying it also
            // resets any constraint changed later.
            constraintSet.clone(this@bindConstraintSetToFocusedChild)
            constraint(constraintSet)
            constraintsMap[view] = constraintSet
        }
    })
    // No set has been applied yet, so the first focused child with a set always applies it.
    var currentConstraint: ConstraintSet? = null
    setOnRequestChildFocusListener(object : ExtendedConstraintLayout.OnRequestChildFocusListener {
        override fun onRequestChildFocus(child: View?, focused: View?) {
            val focusedChildConstraintSet = child?.let { constraintsMap[it] }
            // Applies only when the child has a registered set that differs from the one last
            // applied. Example: with sets for A and B, moving focus inside A twice applies nothing
            // the second time. Focus on a child with no set leaves the layout unchanged.
            if (focusedChildConstraintSet != null && currentConstraint != focusedChildConstraintSet) {
                currentConstraint = focusedChildConstraintSet
                focusedChildConstraintSet.applyTo(this@bindConstraintSetToFocusedChild)
                TransitionManager.beginDelayedTransition(this@bindConstraintSetToFocusedChild)
            }
        }
    })
}

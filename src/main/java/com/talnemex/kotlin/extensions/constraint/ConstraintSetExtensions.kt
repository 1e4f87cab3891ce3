/*
 * The edit function runs a lambda against an editor bound to the set. The from variants first copy
 * constraints from a layout or another set and then run the edits, and each returns the same
 * receiver.
 */
package com.talnemex.kotlin.extensions.constraint

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet

fun ConstraintSet.edit(changes: ConstraintSetEditor.() -> Unit) = this.apply {
    ConstraintSetEditor(this).apply {
        changes()
    }
}

/**
 * The clone call replaces this set's contents before the edits run, and the empty default lambda
 * makes this a plain copy.
 */
fun ConstraintSet.from(view: ConstraintLayout, changes: ConstraintSetEditor.() -> Unit = {}) = this.apply {
    clone(view)
    edit(changes)
}

fun ConstraintSet.from(other: ConstraintSet, changes: ConstraintSetEditor.() -> Unit = {}) = this.apply {
    clone(other)
    edit(changes)
}

fun ConstraintSet.cloneFromLayout(view: ConstraintLayout) = from(view)

fun ConstraintSet.cloneFromSet(other: ConstraintSet) = from(other)

fun ConstraintSet.cloneWithChanges(other: ConstraintSet, changes: ConstraintSetEditor.() -> Unit) = from(other, changes)

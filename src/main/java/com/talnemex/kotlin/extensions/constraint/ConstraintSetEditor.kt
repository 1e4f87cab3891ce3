/*
 * Wraps a ConstraintSet so that view extension calls made inside this class's scope act on that
 * set. Those calls clear edges, connect edges or set visibility, always keyed by view id. Every
 * change goes only into the held set, and nothing here applies the set to a layout.
 */
package com.talnemex.kotlin.extensions.constraint

import android.view.View
import androidx.constraintlayout.widget.ConstraintSet

class ConstraintSetEditor(private val set: ConstraintSet) {

    /**
     * Clearing removes only this view's constraint on the named side, and its other sides keep
     * theirs.
     */
    fun View.unbindTop() {
        set.clear(id, ConstraintSet.TOP)
    }

    fun View.unbindBottom() {
        set.clear(id, ConstraintSet.BOTTOM)
    }

    fun View.unbindStart() {
        set.clear(id, ConstraintSet.START)
    }

    fun View.unbindEnd() {
        set.clear(id, ConstraintSet.END)
    }

    /**
     * Each method links this view's named edge to the target's named edge; for example,
     * topToBottom(header) places this view's top at header's bottom.
     */
    fun View.topToTop(target: View) = connect(this, ConstraintSet.TOP, target, ConstraintSet.TOP)
    fun View.topToBottom(target: View) = connect(this, ConstraintSet.TOP, target, ConstraintSet.BOTTOM)
    fun View.bottomToTop(target: View) = connect(this, ConstraintSet.BOTTOM, target, ConstraintSet.TOP)
    fun View.bottomToBottom(target: View) = connect(this, ConstraintSet.BOTTOM, target, ConstraintSet.BOTTOM)
    fun View.startToStart(target: View) = connect(this, ConstraintSet.START, target, ConstraintSet.START)
    fun View.startToEnd(target: View) = connect(this, ConstraintSet.START, target, ConstraintSet.END)
    fun View.endToStart(target: View) = connect(this, ConstraintSet.END, target, ConstraintSet.START)
    fun View.endToEnd(target: View) = connect(this, ConstraintSet.END, target, ConstraintSet.END)

    /**
     * GONE is used rather than INVISIBLE, so once the set is applied the hidden views also take no
     * space.
     */
    fun hide(vararg views: View) {
        views.forEach { set.setVisibility(it.id, View.GONE) }
    }

    fun show(vararg views: View) {
        views.forEach { set.setVisibility(it.id, View.VISIBLE) }
    }

    /**
     * When the target is this view's direct parent, PARENT_ID is used instead of the parent's own
     * id, because ConstraintSet refers to parent edges by that constant; any other target is
     * referenced by its id.
     */
    private fun connect(view: View, viewBorder: Int, target: View, targetBorder: Int) {
        val id = when (target) {
            view.parent -> ConstraintSet.PARENT_ID
            else -> target.id
        }
        set.connect(view.id, viewBorder, id, targetBorder)
    }
}

package by.a1.smartphone.util.view

import android.view.View

/**
 * A sequence that returns the children of this view.
 *
 */
fun View.childrenSequence(): Sequence<View> = ViewChildrenSequence(this)

/**
 * A sequence that returns all children and their children's views recursively
 *
 */
fun View.childrenRecursiveSequence(): Sequence<View> = ViewChildrenRecursiveSequence(this)

/*
 * Yields every descendant of a view, not the view itself, using a stack of child sequences. Each
 * group's children are finished before the most recently pushed group is started, so siblings come
 * out together and deeper levels follow in last-pushed-first order. A root that is not a ViewGroup
 * gives an empty sequence.
 */
package by.a1.smartphone.util.view

import android.view.View
import android.view.ViewGroup
import java.util.NoSuchElementException

/**
 * A sequence that returns all views in the view hierarchy.
 *
 */
internal class ViewChildrenRecursiveSequence(private val view: View) : Sequence<View> {
    override fun iterator(): Iterator<View> {
        if (view !is ViewGroup) {
            return emptyList<View>().iterator()
        }
        return RecursiveViewIterator(view)
    }

    private class RecursiveViewIterator(view: View) : Iterator<View> {
        private val sequences = arrayListOf(view.childrenSequence())
        /**
         * The root's children become the current iterator straight away, so the stack starts
         * empty.
         */
        private var current = sequences.removeLast().iterator()

        override fun hasNext(): Boolean {
            if (!current.hasNext() && sequences.isNotEmpty()) {
                current = sequences.removeLast().iterator()
            }
            return current.hasNext()
        }

        override fun next(): View {
            if (!hasNext()) {
                throw NoSuchElementException()
            }

            val next = current.next()

            // Only groups with children are pushed, so a popped sequence always has elements, and
            // hasNext needs to pop just once.
            if (next is ViewGroup && next.childCount > 0)
                sequences.add(next.childrenSequence())

            return next
        }

        private fun <T> MutableList<T>.removeLast(): T {
            if (isEmpty()) {
                throw NoSuchElementException()
            }
            return removeAt(size - 1)
        }
    }
}

/*
 * Iterates the direct children of a ViewGroup by index, or yields nothing for a plain View.
 */
package by.a1.smartphone.util.view

import android.view.View
import android.view.ViewGroup
import java.util.ConcurrentModificationException
import java.util.NoSuchElementException

/**
 * A sequence that returns the children of this view.
 *
 */
internal class ViewChildrenSequence(private val view: View) : Sequence<View> {
    override fun iterator(): Iterator<View> {
        if (view !is ViewGroup) {
            return emptyList<View>().iterator()
        }
        return ViewIterator(view)
    }

    private class ViewIterator(private val view: ViewGroup) : Iterator<View> {
        /**
         * The child count is fixed when iteration starts. If the group gains or loses children
         * afterwards, hasNext, and so next, throws ConcurrentModificationException.
         */
        private val count: Int = view.childCount
        private var index: Int = 0
        private fun checkCount() {
            if (count != view.childCount) {
                throw ConcurrentModificationException()
            }
        }

        override fun hasNext(): Boolean {
            checkCount()
            return index < count
        }

        override fun next(): View {
            if (!hasNext()) {
                throw NoSuchElementException()
            }
            return view.getChildAt(index++)
        }
    }
}

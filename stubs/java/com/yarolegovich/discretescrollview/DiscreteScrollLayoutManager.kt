// Stand-in for DiscreteScrollView's layout manager (see DiscreteScrollView.kt): horizontal, with the
// item nearest the centre as the current position.
package com.yarolegovich.discretescrollview

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

open class DiscreteScrollLayoutManager(context: Context) : LinearLayoutManager(context, HORIZONTAL, false) {

    var transitionTimeMillis = DEFAULT_TRANSITION_TIME_MILLIS

    val currentPosition: Int
        get() {
            if (childCount == 0) return RecyclerView.NO_POSITION
            val centre = width / 2
            var best = RecyclerView.NO_POSITION
            var bestDistance = Int.MAX_VALUE
            for (i in 0 until childCount) {
                val child = getChildAt(i) ?: continue
                val distance = kotlin.math.abs((getDecoratedLeft(child) + getDecoratedRight(child)) / 2 - centre)
                if (distance < bestDistance) {
                    bestDistance = distance
                    best = getPosition(child)
                }
            }
            return best
        }

    override fun smoothScrollToPosition(recyclerView: RecyclerView, state: RecyclerView.State?, position: Int) {
        val scroller = object : LinearSmoothScroller(recyclerView.context) {
            override fun calculateDtToFit(viewStart: Int, viewEnd: Int, boxStart: Int, boxEnd: Int, snapPreference: Int) =
                (boxStart + (boxEnd - boxStart) / 2) - (viewStart + (viewEnd - viewStart) / 2)

            override fun calculateTimeForDeceleration(dx: Int) = transitionTimeMillis
        }
        scroller.targetPosition = position
        startSmoothScroll(scroller)
    }

    companion object {
        const val DEFAULT_TRANSITION_TIME_MILLIS = 150
    }
}

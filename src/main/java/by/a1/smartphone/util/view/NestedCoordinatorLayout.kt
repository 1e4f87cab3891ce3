/*
 * A CoordinatorLayout that is also a nested-scrolling child, so it can sit inside another
 * nested-scrolling parent. Scroll and fling events from its own scrolling descendants go first to
 * its behaviors through the CoordinatorLayout callbacks. Each event is then forwarded upward
 * through a NestedScrollingChildHelper. A nested scroll is opened towards the outer parent in
 * onStartNestedScroll and closed in onStopNestedScroll, and only between the two do the forwarded
 * dispatches reach that parent.
 */
package by.a1.smartphone.util.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.NestedScrollingChild
import androidx.core.view.NestedScrollingChildHelper

class NestedCoordinatorLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : CoordinatorLayout(context, attrs, defStyleAttr), NestedScrollingChild {

    /**
     * Holds the enabled flag and the current outer parent; every dispatch, start and stop call is
     * routed through it.
     */
    private val nestedScrollingHelper = NestedScrollingChildHelper(this)

    init {
        // Goes through the overridden setter into the helper, whose flag starts false; without
        // this every forwarded dispatch would return false without reaching the outer parent.
        isNestedScrollingEnabled = true
    }

    override fun dispatchNestedFling(velocityX: Float, velocityY: Float, consumed: Boolean): Boolean =
        nestedScrollingHelper.dispatchNestedFling(velocityX, velocityY, consumed)

    override fun dispatchNestedPreFling(velocityX: Float, velocityY: Float): Boolean =
        nestedScrollingHelper.dispatchNestedPreFling(velocityX, velocityY)

    override fun dispatchNestedPreScroll(dx: Int, dy: Int, consumed: IntArray?, offsetInWindow: IntArray?): Boolean =
        nestedScrollingHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow)

    override fun dispatchNestedScroll(
        dxConsumed: Int,
        dyConsumed: Int,
        dxUnconsumed: Int,
        dyUnconsumed: Int,
        offsetInWindow: IntArray?
    ) = nestedScrollingHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow)

    override fun hasNestedScrollingParent(): Boolean =
        nestedScrollingHelper.hasNestedScrollingParent()

    override fun isNestedScrollingEnabled(): Boolean =
        nestedScrollingHelper.isNestedScrollingEnabled

    /**
     * Kotlin's `or` does not short-circuit, so the fling is forwarded even when a behavior already
     * handled it; the result is true if either side did.
     */
    override fun onNestedFling(target: View, velocityX: Float, velocityY: Float, consumed: Boolean): Boolean =
        super.onNestedFling(target, velocityX, velocityY, consumed)
            .or(dispatchNestedFling(velocityX, velocityY, consumed))

    override fun onNestedPreFling(target: View, velocityX: Float, velocityY: Float): Boolean =
        super.onNestedPreFling(target, velocityX, velocityY)
            .or(dispatchNestedPreFling(velocityX, velocityY))

    override fun onNestedPreScroll(target: View, dx: Int, dy: Int, consumed: IntArray) {
        // Two zeroed arrays collect what the behaviors and the outer parent each consume, and
        // their sums are written to the caller's array. For example, if a behavior takes dy 30 of
        // 50 and the parent takes 20, consumed[1] becomes 50. The parent is offered the full
        // dx/dy, not what is left after the behaviors.
        val globalConsumed = Array(2) { IntArray(2) }
        super.onNestedPreScroll(target, dx, dy, globalConsumed[0])
        dispatchNestedPreScroll(dx, dy, globalConsumed[1], null)

        consumed[0] = globalConsumed[0][0] + globalConsumed[1][0]
        consumed[1] = globalConsumed[0][1] + globalConsumed[1][1]
    }

    override fun onNestedScroll(
        target: View,
        dxConsumed: Int,
        dyConsumed: Int,
        dxUnconsumed: Int,
        dyUnconsumed: Int
    ) {
        super.onNestedScroll(target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed)
        // Passing null for offsetInWindow means no window shift is reported back.
        dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, null)
    }

    /**
     * Because `or` evaluates both sides, a nested scroll towards the outer parent is always
     * attempted; the scroll is accepted if either the behaviors or the parent accept it.
     */
    override fun onStartNestedScroll(child: View, target: View, axes: Int): Boolean =
        super.onStartNestedScroll(child, target, axes)
            .or(startNestedScroll(axes))

    override fun onStopNestedScroll(target: View) {
        super.onStopNestedScroll(target)
        // Ends the helper's session, so further dispatches stay local until the next start.
        stopNestedScroll()
    }

    override fun onNestedPreScroll(target: View, dx: Int, dy: Int, consumed: IntArray, type: Int) {
        val globalConsumed = Array(2) { IntArray(2) }
        super.onNestedPreScroll(target, dx, dy, globalConsumed[0], type)
        // The scroll type goes to super only; the helper is called through its overload without a
        // type.
        dispatchNestedPreScroll(dx, dy, globalConsumed[1], null)

        consumed[0] = globalConsumed[0][0] + globalConsumed[1][0]
        consumed[1] = globalConsumed[0][1] + globalConsumed[1][1]
    }

    override fun onNestedScroll(
        target: View,
        dxConsumed: Int,
        dyConsumed: Int,
        dxUnconsumed: Int,
        dyUnconsumed: Int,
        type: Int
    ) {
        super.onNestedScroll(target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type)
        // Forwarded without the type, as in the pre-scroll variant above.
        dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, null)
    }

    override fun onStartNestedScroll(child: View, target: View, axes: Int, type: Int): Boolean =
        super.onStartNestedScroll(child, target, axes, type)
            .or(startNestedScroll(axes))

    override fun onStopNestedScroll(target: View, type: Int) {
        super.onStopNestedScroll(target, type)
        stopNestedScroll()
    }

    override fun setNestedScrollingEnabled(enabled: Boolean) {
        // Updates only the helper's flag, which the dispatch methods check.
        nestedScrollingHelper.isNestedScrollingEnabled = enabled
    }

    override fun startNestedScroll(axes: Int): Boolean =
        nestedScrollingHelper.startNestedScroll(axes)

    override fun stopNestedScroll() =
        nestedScrollingHelper.stopNestedScroll()
}

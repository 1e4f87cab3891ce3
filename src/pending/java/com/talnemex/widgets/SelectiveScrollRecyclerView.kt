package com.talnemex.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import androidx.recyclerview.widget.RecyclerView

/**
 * Starts intercepting a drag only after the tracked finger moves past touchSlop along an axis the
 * layout manager can scroll, so children keep taps and cross-axis moves.
 */
class SelectiveScrollRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : RecyclerView(context, attrs, defStyle) {

    // Для проверки интересующих событий
    private var initialX = 0
    private var initialY = 0

    // Для корректности обработки при мультитаче
    private var activePointerId = -1

    // Для проверки интересующих событий
    private var touchSlop = 0

    init {
        val configuration = ViewConfiguration.get(context)
        touchSlop = configuration.scaledTouchSlop
    }

    /**
     * Проверка, является ли жест горизонтальным свайпом.
     *
     * [dx] - Дистанция в горизонтали от начальной точки касания.
     * [dy] - Дистанция в вертикали от начальной точки касания.
     *
     * @return True, если свайп, иначе False.
     */
    private fun isHorizontalSwipe(dx: Int, dy: Int) = layoutManager?.run {
        // The move must exceed the slop strictly: with slop 8, |dx| must be at least 9. A tie
        // (|dx| == |dy|) passes here and in isVerticalSwipe.
        canScrollHorizontally() && Math.abs(dx) > touchSlop && Math.abs(dx) >= Math.abs(dy)
    } ?: false

    /**
     * Проверка, является ли жест вертикальным свайпом.
     *
     * [dx] - Дистанция в горизонтали от начальной точки касания.
     * [dy] - Дистанция в вертикали от начальной точки касания.
     *
     * @return True, если свайп, иначе False.
     */
    private fun isVerticalSwipe(dx: Int, dy: Int) = layoutManager?.run {
        canScrollVertically() && Math.abs(dy) > touchSlop && Math.abs(dy) >= Math.abs(dx)
    } ?: false

    override fun onInterceptTouchEvent(e: MotionEvent): Boolean {
        val maskedAction = e.actionMasked
        val actionIndex = e.actionIndex

        return when (maskedAction) {

            MotionEvent.ACTION_DOWN -> {
                activePointerId = e.getPointerId(0)
                // Adding 0.5 before truncating rounds positive coordinates to the nearest pixel,
                // e.g. 10.6 becomes 11.
                initialX = (e.x + 0.5f).toInt()
                initialY = (e.y + 0.5f).toInt()
                super.onInterceptTouchEvent(e)
            }

            MotionEvent.ACTION_POINTER_DOWN -> {
                // The newest finger becomes the tracked one, and its position resets the origin
                // for the slop check.
                activePointerId = e.getPointerId(actionIndex)
                initialX = (e.getX(actionIndex) + 0.5f).toInt()
                initialY = (e.getY(actionIndex) + 0.5f).toInt()
                super.onInterceptTouchEvent(e)
            }

            MotionEvent.ACTION_MOVE -> {
                val activeIndex = e.findPointerIndex(activePointerId)
                // If the tracked pointer is absent from this event, the move is not intercepted.
                if (activeIndex < 0) {
                    false
                } else {

                    val x = (e.getX(activeIndex) + 0.5f).toInt()
                    val y = (e.getY(activeIndex) + 0.5f).toInt()

                    if (scrollState == SCROLL_STATE_DRAGGING) {
                        // Если уже прокручиваем, никакой дополнительной проверки не нужно
                        super.onInterceptTouchEvent(e)
                    } else {

                        // Проверка на то, пользователь ли хочет что-то сделать
                        val dx = x - initialX
                        val dy = y - initialY

                        (isHorizontalSwipe(dx, dy) || isVerticalSwipe(dx, dy))
                                && super.onInterceptTouchEvent(e)
                    }
                }
            }

            else -> super.onInterceptTouchEvent(e)
        }
    }

    override fun setScrollingTouchSlop(slopConstant: Int) {
        super.setScrollingTouchSlop(slopConstant)
        val vc = ViewConfiguration.get(context)
        when (slopConstant) {
            // Other constants leave touchSlop unchanged.
            TOUCH_SLOP_DEFAULT -> touchSlop = vc.scaledTouchSlop
            TOUCH_SLOP_PAGING -> touchSlop = vc.scaledPagingTouchSlop
        }
    }
}

/*
 * A RecyclerView with its own touch handling switched off: it never intercepts or consumes a touch
 * event, so a user's drag cannot scroll it.
 */
package by.a1.smartphone.util.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView

class UntouchableRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {
    override fun onTouchEvent(event: MotionEvent?) = false

    override fun onInterceptTouchEvent(event: MotionEvent?) = false
}

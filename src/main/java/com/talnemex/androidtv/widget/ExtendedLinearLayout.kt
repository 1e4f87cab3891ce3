/*
 * A LinearLayout that lets a caller take over focus search and watch which child gains focus.
 * focusSearch asks the installed search listener first and falls back to the normal LinearLayout
 * search only when that listener is absent or returns null. requestChildFocus runs the normal
 * handling first, then notifies the child-focus listener. Each kind has one slot, so a later
 * setter replaces the earlier listener, whether it is given as an interface or as a lambda wrapped
 * in an adapter.
 */
package com.talnemex.androidtv.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

class ExtendedLinearLayout @JvmOverloads constructor(
    context: Context,
    set: AttributeSet? = null,
    i: Int = 0
): LinearLayout(context, set, i) {

    private var onChildFocusListener: OnRequestChildFocusListener? = null
    private var onFocusSearchListener: OnFocusSearchListener? = null

    override fun focusSearch(focused: View?, direction: Int): View? {
        // A null result means the listener declines, so the default search decides.
        var target = onFocusSearchListener?.onFocusSearch(focused, direction)
        if (target != null)
            return target

        return super.focusSearch(focused, direction)
    }

    override fun requestChildFocus(child: View?, focused: View?) {
        // The listener is called only after the default handling has finished.
        super.requestChildFocus(child, focused)
        onChildFocusListener?.onChildFocus(child, focused)
    }

    fun setOnRequestChildFocusListener(listener:OnRequestChildFocusListener) {
        onChildFocusListener = listener
    }

    fun setOnRequestChildFocusListener(listener: (View?) -> Unit) {
        onChildFocusListener = ChildFocusAdapter(listener)
    }

    fun setOnFocusSearchFromChildInDirectionListener(listener: (View?, Int) -> View?) {
        onFocusSearchListener = FocusSearchAdapter(listener)
    }

    fun setOnFocusSearchListener(listener: OnFocusSearchListener) {
        onFocusSearchListener = listener
    }


    class FocusSearchAdapter(val listener: (View?, Int) -> View?): OnFocusSearchListener {
        override fun onFocusSearch(focused: View?, direction: Int): View? {
            return listener(focused, direction)
        }
    }

    class ChildFocusAdapter(private val listener: (View?) -> Unit): OnRequestChildFocusListener {
        override fun onChildFocus(child: View?, focused: View?) {
            // Only the direct child reaches the lambda; the focused descendant is dropped.
            listener(child)
        }
    }

}

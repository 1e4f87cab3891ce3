package com.talnemex.androidtv.background

import android.content.Context
import android.util.AttributeSet
import android.view.View

import com.talnemex.androidtv.R
import com.talnemex.androidtv.widget.ExtendedConstraintLayout
import com.talnemex.widgets.IImageBase

/**
 * Layout handles focus change on child views and, if its context implements [CanRenderScreenBackground],
 * passes it the background image tagged on the newly focused view
 */
open class ScreenBackgroundHandlerLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ExtendedConstraintLayout(context, attrs, defStyleAttr) {

    private var backgroundRenderer: CanRenderScreenBackground? = null

    override fun requestChildFocus(child: View?, focused: View?) {
        super.requestChildFocus(child, focused)
        (focused?.getTag(R.id.screenBackgroundWhenFocused) as? IImageBase).let {
            backgroundRenderer?.setScreenBackgroundImage(it)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Only a context that itself implements the interface is used, and only while attached.
        backgroundRenderer = context as? CanRenderScreenBackground
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Focus changes after detaching reach no renderer.
        backgroundRenderer = null
    }

}

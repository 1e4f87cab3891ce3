package com.talnemex.androidtv.extensions

import android.view.View
import androidx.constraintlayout.widget.ConstraintSet

interface BindConstraintSetToFocusedChild {
    /**
     * Records the constraints to apply when [view]'s branch of the layout gains focus.
     */
    fun constraintWhenFocused(view: View, constraint: ConstraintSet.() -> Unit)
}

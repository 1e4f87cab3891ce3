/*
 * Wraps a given view in a HighlightItemViewHolder whose HighlightItemCallbacks are built from this
 * creator, which exposes its registrar field.
 */
package com.talnemex.utils

import android.view.View
import com.talnemex.v3.viewholders.HighlightItemViewHolder

internal class HighlightItemHolderCreator(val registrar: VerticalGridRegistrar) :
    (Unit, @JvmSuppressWildcards View) -> HighlightItemViewHolder {

    override fun invoke(receiver: Unit, view: View) =
        HighlightItemViewHolder(view, HighlightItemCallbacks(this))
}

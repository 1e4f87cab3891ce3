/*
 * A stateless singleton that wraps a given view in a TextHeaderViewHolder and leaves the Unit
 * receiver argument unused.
 */
package com.talnemex.utils

import android.view.View
import com.talnemex.v3.viewholders.TextHeaderViewHolder

internal object TextHeaderHolderCreator : (Unit, @JvmSuppressWildcards View) -> TextHeaderViewHolder {

    override fun invoke(receiver: Unit, view: View) =
        TextHeaderViewHolder(view)
}

/*
 * A stateless singleton that wraps a given view in a ContinueWatchingHeaderViewHolder and ignores
 * its Unit receiver argument.
 */
package com.talnemex.utils

import android.view.View
import com.talnemex.androidtv.holders.ContinueWatchingHeaderViewHolder

internal object ContinueWatchingHeaderHolderCreator :
    (Unit, @JvmSuppressWildcards View) -> ContinueWatchingHeaderViewHolder {

    override fun invoke(receiver: Unit, view: View) = ContinueWatchingHeaderViewHolder(view)
}

/*
 * Wraps a given view in a MatchInCollectionViewHolder whose MatchInCollectionCallbacks are built
 * from this creator, which exposes its registrar field.
 */
package com.talnemex.utils

import android.view.View
import com.talnemex.v3.viewholders.MatchInCollectionViewHolder

internal class MatchInCollectionHolderCreator(val registrar: VerticalGridRegistrar) :
    (Unit, @JvmSuppressWildcards View) -> MatchInCollectionViewHolder {

    override fun invoke(receiver: Unit, view: View) =
        MatchInCollectionViewHolder(view, MatchInCollectionCallbacks(this))
}

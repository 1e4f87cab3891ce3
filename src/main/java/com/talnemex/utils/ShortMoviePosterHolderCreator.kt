/*
 * Wraps a given view in a MovieViewHolder typed for ShortMoviePosterItem, with
 * ShortMoviePosterCallbacks built from this creator and its public registrar field.
 */
package com.talnemex.utils

import android.view.View
import com.talnemex.v3.items.ShortMoviePosterItem
import com.talnemex.v3.viewholders.MovieViewHolder

internal class ShortMoviePosterHolderCreator(val registrar: VerticalGridRegistrar) :
    (Unit, @JvmSuppressWildcards View) -> MovieViewHolder<ShortMoviePosterItem> {

    override fun invoke(receiver: Unit, view: View) =
        MovieViewHolder<ShortMoviePosterItem>(view, ShortMoviePosterCallbacks(this))
}

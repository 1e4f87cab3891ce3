/*
 * Wraps a given view in a MovieViewHolder typed for ShortMoviePreviewItem, with
 * ShortMoviePreviewCallbacks built from this creator and its public registrar field.
 */
package com.talnemex.utils

import android.view.View
import com.talnemex.v3.items.ShortMoviePreviewItem
import com.talnemex.v3.viewholders.MovieViewHolder

internal class ShortMoviePreviewHolderCreator(val registrar: VerticalGridRegistrar) :
    (Unit, @JvmSuppressWildcards View) -> MovieViewHolder<ShortMoviePreviewItem> {

    override fun invoke(receiver: Unit, view: View) =
        MovieViewHolder<ShortMoviePreviewItem>(view, ShortMoviePreviewCallbacks(this))
}

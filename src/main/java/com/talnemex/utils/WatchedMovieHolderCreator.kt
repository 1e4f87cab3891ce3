/*
 * Builds a WatchedMovieViewHolder for a given view and gives it WatchedMovieCallbacks made from
 * this creator, with its public registrar.
 */
package com.talnemex.utils

import android.view.View
import com.talnemex.androidtv.holders.WatchedMovieViewHolder

internal class WatchedMovieHolderCreator(val registrar: VerticalGridRegistrar) :
    (Unit, @JvmSuppressWildcards View) -> WatchedMovieViewHolder {

    override fun invoke(receiver: Unit, view: View) =
        WatchedMovieViewHolder(view, WatchedMovieCallbacks(this))
}

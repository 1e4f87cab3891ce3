/*
 * Wraps a given view in a WatchedEpisodeViewHolder whose WatchedEpisodeCallbacks are built from
 * this creator, which exposes its registrar field.
 */
package com.talnemex.utils

import android.view.View
import com.talnemex.androidtv.holders.WatchedEpisodeViewHolder

internal class WatchedEpisodeHolderCreator(val registrar: VerticalGridRegistrar) :
    (Unit, @JvmSuppressWildcards View) -> WatchedEpisodeViewHolder {

    override fun invoke(receiver: Unit, view: View) =
        WatchedEpisodeViewHolder(view, WatchedEpisodeCallbacks(this))
}

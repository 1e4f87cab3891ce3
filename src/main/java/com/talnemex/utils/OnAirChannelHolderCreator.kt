/*
 * Builds an OnAirChannelViewHolder for a given view and gives it OnAirChannelCallbacks made from
 * this creator, with its public registrar.
 */
package com.talnemex.utils

import android.view.View
import com.talnemex.androidtv.holders.OnAirChannelViewHolder

internal class OnAirChannelHolderCreator(val registrar: VerticalGridRegistrar) : (Unit, @JvmSuppressWildcards View) -> OnAirChannelViewHolder {

    override fun invoke(receiver: Unit, view: View) =
        OnAirChannelViewHolder(view, OnAirChannelCallbacks(this))
}

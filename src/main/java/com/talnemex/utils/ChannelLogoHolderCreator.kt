/*
 * Builds a ChannelLogoViewHolder for a given view and gives it ChannelLogoCallbacks made from this
 * creator, with its public registrar.
 */
package com.talnemex.utils

import android.view.View
import com.talnemex.androidtv.holders.ChannelLogoViewHolder

internal class ChannelLogoHolderCreator(val registrar: VerticalGridRegistrar) : (Unit, @JvmSuppressWildcards View) -> ChannelLogoViewHolder {

    override fun invoke(receiver: Unit, view: View) =
        ChannelLogoViewHolder(view, ChannelLogoCallbacks(this))
}

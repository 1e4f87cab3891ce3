/*
 * Contract for a channel details screen: the view renders a State pairing channel details with
 * watch availability, exposes a PIN code validator view and can open the player, while the
 * presenter plays or toggles favorites.
 */
package com.talnemex.v3.contract

import by.a1.common.content.channels.ChannelDetailsItem
import by.a1.common.content.ContentIdentity
import com.talnemex.v3.items.WatchAvailabilityState

object ChannelDetails {
    interface View {
        val pinCodeValidatorView: PinCodeValidator.View

        fun renderState(state: State)
        fun goToPlayer(content: ContentIdentity)
    }


    interface Presenter {
        fun play()
        fun addToFavorites()
        fun removeFromFavorites()
    }

    data class State(val details: ChannelDetailsItem, val availability: WatchAvailabilityState)
}

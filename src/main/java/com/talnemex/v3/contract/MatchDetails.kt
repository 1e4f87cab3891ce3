/*
 * Contract for a match details screen: the view renders the item with its watch availability,
 * exposes a PIN-code validator view, and can be sent to the player with a content identity.
 */
package com.talnemex.v3.contract

import by.a1.common.content.ContentIdentity
import by.a1.common.content.sport.items.MatchDetailsItem
import com.talnemex.v3.items.WatchAvailabilityState

object MatchDetails {
    data class State(
            val item: MatchDetailsItem,
            val availability: WatchAvailabilityState
    )

    interface Presenter {
        fun play()
    }

    interface View {
        fun renderState(state: State)

        fun goToPlayer(content: ContentIdentity)

        val pinCodeValidatorView: PinCodeValidator.View
    }
}

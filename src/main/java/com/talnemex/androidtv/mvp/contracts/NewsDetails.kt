/*
 * Defines the news details contract: the view renders a news item with its watch availability and
 * can go to the player for a content identity, and the presenter exposes play.
 */
package com.talnemex.androidtv.mvp.contracts

import by.a1.common.content.ContentIdentity
import by.a1.common.content.news.NewsDetailsItem
import com.talnemex.v3.items.WatchAvailabilityState

class NewsDetails {
    data class State(
        val item: NewsDetailsItem,
        val availability: WatchAvailabilityState
    )

    interface View {
        fun renderState(state: State)
        fun goToPlayer(content: ContentIdentity)
    }

    interface Presenter {
        fun play()
    }
}

/*
 * Models the serializable ways a player can start, each exposing a ContentIdentity whose id also
 * serves as the diff-list item id. The plain and downloaded variants carry an identity directly,
 * while highlights and trailers build one from their own ids.
 */
package com.talnemex.common.player.states

import com.talnemex.common.content.ContentIdentity
import com.talnemex.difflist.DiffListItem
import kotlinx.serialization.Serializable

@Serializable
sealed class PlayerInitialContent : DiffListItem {
    /**
     * Any two items share an id when their identities do, such as Downloaded and ByContentIdentity
     * wrapping the same identity.
     */
    override val id: String
        get() = identity.id

    abstract val identity: ContentIdentity

    @Serializable
    data class ByContentIdentity(
        override val identity: ContentIdentity
    ) : PlayerInitialContent()

    @Serializable
    data class Downloaded(
        override val identity: ContentIdentity
    ) : PlayerInitialContent()

    @Serializable
    data class Highlight(
        val matchId: String,
        val highlightId: String
    ) : PlayerInitialContent() {
        // Serialized as an optional field, defaulting to the highlight's own identity
        override val identity: ContentIdentity = ContentIdentity.highlight(highlightId)
    }

    @Serializable
    data class Trailer(
        val parentIdentity: ContentIdentity,
        val trailerId: String
    ) : PlayerInitialContent() {
        /**
         * A getter with no backing field is not serialized, and the identity comes from trailerId
         * alone, not from parentIdentity.
         */
        override val identity: ContentIdentity
            get() = ContentIdentity.trailer(trailerId)
    }
}

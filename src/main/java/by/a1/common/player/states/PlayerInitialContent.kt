/*
 * A serializable sealed set of ways to name the content a player starts with. Each variant
 * supplies a ContentIdentity, and the WithId id is always taken from that identity.
 */
package by.a1.common.player.states

import by.a1.common.content.ContentIdentity
import com.talnemex.difflist.WithId
import kotlinx.serialization.Serializable

@Serializable
sealed class PlayerInitialContent : WithId {
    abstract val identity: ContentIdentity

    override val id: String
        get() = identity.id

    @Serializable
    data class ByContentIdentity(
        override val identity: ContentIdentity,
    ) : PlayerInitialContent()

    @Serializable
    data class Downloaded(
        override val identity: ContentIdentity,
    ) : PlayerInitialContent()

    @Serializable
    data class Highlight(
        val matchId: String,
        val highlightId: String,
    ) : PlayerInitialContent() {
        /**
         * Built once from highlightId alone, so two highlights with different matchId values share
         * one identity and id.
         */
        override val identity: ContentIdentity = ContentIdentity.highlight(highlightId)
    }

    @Serializable
    data class Trailer(
        val parentIdentity: ContentIdentity,
        val trailerId: String,
    ) : PlayerInitialContent() {
        /**
         * Recomputed from trailerId on each read; parentIdentity plays no part in it.
         */
        override val identity: ContentIdentity
            get() = ContentIdentity.trailer(trailerId)
    }
}

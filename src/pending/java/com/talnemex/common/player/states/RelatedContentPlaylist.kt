/*
 * Serializable pairing of a related-content context with the ordered initial contents to play
 * under it.
 */
package com.talnemex.common.player.states

import com.talnemex.common.player.RelatedContentContext
import kotlinx.serialization.Serializable

@Serializable
data class RelatedContentPlaylist(
    val context: RelatedContentContext,
    val playlist: List<PlayerInitialContent>
) : java.io.Serializable

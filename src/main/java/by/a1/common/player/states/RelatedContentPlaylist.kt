/*
 * Pairs a related-content context with its playlist, serializable by kotlinx.serialization and
 * Java serialization.
 */
package by.a1.common.player.states

import by.a1.common.player.RelatedContentContext
import kotlinx.serialization.Serializable

@Serializable
data class RelatedContentPlaylist(
    val context: RelatedContentContext,
    val playlist: List<PlayerInitialContent>
) : java.io.Serializable

/*
 * Content metadata for the player: only the title is required; other text fields default to null
 * and genres to an empty list.
 */
package by.a1.androidTv.newscreens.player.state

import androidx.compose.runtime.Immutable

@Immutable
data class PlayerContentInfo(
    val title: String,
    val subtitle: String? = null,
    val description: String? = null,
    val posterUrl: String? = null,
    val logoUrl: String? = null,
    val ageRating: String? = null,
    val year: String? = null,
    val duration: String? = null,
    val genres: List<String> = emptyList(),
)

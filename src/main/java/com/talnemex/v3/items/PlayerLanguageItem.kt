/*
 * Turns a player track into a labelled language entry for diff lists. fromTrack copies the track
 * id and language tag and builds the label with getLanguageName, which relies on parseLocale to
 * read a display language.
 */
package com.talnemex.v3.items

import android.content.res.Resources
import android.os.Build
import com.talnemex.difflist.WithId
import com.talnemex.lib.R
import by.a1.common.player.track.PlayerTrackInfo
import java.util.Locale

data class PlayerLanguageItem(
        override val id: String,
        val name: String,
        val language: String) : WithId {
    companion object {
        fun fromTrack(resources: Resources, track: PlayerTrackInfo) = PlayerLanguageItem(
                id = track.id.toString(),
                name = getLanguageName(resources, track),
                language = track.language.orEmpty())

        private fun getLanguageName(resources: Resources, track: PlayerTrackInfo): String =
                // "und" (undetermined) for both language and name marks the "disabled" track
                if (track.language == "und"
                        && track.name == "und") {
                    resources.getString(R.string.disable)
                } else {
                    // Tries the language tag's display name, then the track name read as a tag,
                    // then the raw name; a null or blank result falls through to the next source.
                    val language = track.language?.let { parseLocale(it) }?.displayLanguage.takeUnless { it.isNullOrBlank() }
                            ?: parseLocale(track.name.orEmpty()).displayLanguage.takeUnless { it.isNullOrBlank() }
                            ?: track.name.orEmpty()
                    language.capitalize()
                }

        private fun parseLocale(tag: String): Locale {
            // Keeps only the part before the first hyphen, so "en-US" becomes "en"; split always
            // yields at least one element.
            val language = tag.split("-").firstOrNull() ?: tag
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Locale.forLanguageTag(language)
            } else {
                @Suppress("DEPRECATION")
                Locale(language)
            }
        }
    }
}

/*
 * Builds display text for player audio and subtitle languages from a language's code, label and
 * type, using the device locale and app string resources.
 */
package by.a1.common.helpers

import by.a1.common.R
import by.a1.common.TvApplication
import by.a1.libplayercore.model.PlayerLanguage
import java.util.Locale

object PlayerLanguageHelper {
    fun getDisplayName(language: PlayerLanguage): String {
        // Only the part before '#' is used as the locale code; the suffix after '#' is kept apart.
        val displayLabel = Locale(language.code.substringBefore('#')).displayLanguage

        return when {
            // A code with '#' shows its own label when that label is non-empty and differs from
            // the code. Otherwise the localized name keeps the suffix, so code "en#2" with an
            // empty label gives "English#2" in an English locale.
            language.code.contains('#') && language.code != language.label && language.label.isNotEmpty() -> {
                language.label
            }

            language.code.contains('#') -> "$displayLabel#${language.code.substringAfter('#')}"

            displayLabel != null -> displayLabel

            else -> language.label
        }
    }

    fun getLocalizedName(item: PlayerLanguage): String {
        return when {
            item.isUnknown -> getLanguageTypeLabel(item)
            else -> getDisplayName(item).capitalize()
        }
    }

    fun getLanguageTypeLabel(language: PlayerLanguage): String {
        // Any type other than SUBTITLES is labelled as audio.
        val stringRes = if (language.type == PlayerLanguage.Type.SUBTITLES) {
            R.string.player_language_subtitles
        } else {
            R.string.player_language_audio
        }
        return TvApplication.getContext().resources.getString(stringRes)
    }
}

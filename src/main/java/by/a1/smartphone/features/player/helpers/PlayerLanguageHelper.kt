/*
 * Turns a PlayerLanguage into a title for the track picker. Undetermined tracks get a fixed
 * string, "disabled" for subtitles and the default-language string otherwise. Determined tracks
 * use the locale's language name for the code before '#', falling back to trackName.
 */
package by.a1.smartphone.features.player.helpers

import by.a1.common.TvApplication
import by.a1.common.player.models.PlayerLanguage
import by.a1.smartphone.R
import java.util.Locale

object PlayerLanguageHelper {
    fun getLanguageName(item: PlayerLanguage): String {
        return if (item.isUndetermined) {
            getUndeterminedLanguageTitle(item)
        } else {
            getDeterminedLanguageTitle(item).capitalize()
        }
    }

    private fun getDeterminedLanguageTitle(item: PlayerLanguage): String {
        var result =
            Locale(item.code.substringBefore('#')).displayLanguage.takeIf { it.isNotBlank() }
        // For example, code "en#2" with trackName "Commentary" yields "Commentary"; a code equal
        // to its trackName keeps the locale name.
        if (item.code.contains('#') && (item.code != item.trackName)) {
            result = item.trackName
        }
        if (result == null) result = item.trackName
        return result
    }

    private fun getUndeterminedLanguageTitle(item: PlayerLanguage): String {
        val context = TvApplication.instance
        return context.resources.getString(if (item.type == PlayerLanguage.Type.SUBTITLES) R.string.disabled else R.string.default_lang)
    }
}

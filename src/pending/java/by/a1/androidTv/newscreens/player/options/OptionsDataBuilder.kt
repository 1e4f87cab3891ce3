/*
 * Turns player track info and the current speed into one PlayerOptionsData. Null info, or a null
 * or empty list, yields an empty list, but the speed list always has five entries. Audio and
 * subtitle rows share one path: localized names pass through numberDuplicates, and the labels pair
 * back to tracks by index. The object keeps no state.
 */
package by.a1.androidTv.newscreens.player.options

import by.a1.common.helpers.PlayerLanguageHelper
import by.a1.libplayercore.model.PlayerBandwidth
import by.a1.libplayercore.model.PlayerLanguage
import by.a1.libplayercore.model.TracksInfo

object OptionsDataBuilder {

    fun buildOptionsData(
        info: TracksInfo?,
        currentSpeed: Float,
        isLiveContent: Boolean
    ): PlayerOptionsData = PlayerOptionsData(
        qualities = buildQualityOptions(info?.bandwidths),
        audioTracks = buildAudioOptions(info?.audioLanguages),
        subtitles = buildSubtitleOptions(info?.subtitlesLanguages),
        speeds = buildSpeedOptions(currentSpeed),
        isLiveContent = isLiveContent
    )

    fun buildQualityOptions(bandwidths: List<PlayerBandwidth>?): List<QualityOption> {
        if (bandwidths.isNullOrEmpty()) return emptyList()

        // Prefers an active non-auto bandwidth, then any active one, which may be the auto entry
        // itself; the result is null when none is active.
        val autoActiveBandwidth = bandwidths.firstOrNull { it.isActive && !it.isAuto }
            ?: bandwidths.firstOrNull { it.isActive }

        return bandwidths.mapIndexed { index, bandwidth ->
             val isAutoWithActive = bandwidth.isAuto && autoActiveBandwidth != null 
                && autoActiveBandwidth != bandwidth
             val displayName = if (isAutoWithActive) {
                 "${bandwidth.name} (${autoActiveBandwidth?.name})"
             } else {
                 bandwidth.name
             }

             // Non-auto ids append the index so that equal bitrates stay distinct; for example,
             // bitrate 3000000 at index 2 gives "3000000_2".
             QualityOption(
                 id = if (bandwidth.isAuto) "0" else "${bandwidth.bitrate}_$index",
                 label = displayName,
                 isSelected = bandwidth.isSelected,
                 isActive = bandwidth.isActive,
                 width = bandwidth.width
             )
        }
    }

    fun buildSpeedOptions(currentSpeed: Float): List<SpeedOption> {
        // Selection uses exact Float equality, so a speed outside these five, such as 0.5f, leaves
        // nothing selected; 1.5f gets the label "1.5x".
        return listOf(1.0f, 1.25f, 1.5f, 1.75f, 2.0f).map { speedValue ->
            SpeedOption(
                id = speedValue.toString(),
                label = if (speedValue == 1.0f) "Обычная" else "${speedValue}x",
                isSelected = speedValue == currentSpeed,
                value = speedValue
            )
        }
    }

    fun buildAudioOptions(languages: List<PlayerLanguage>?): List<AudioOption> {
        if (languages.isNullOrEmpty()) return emptyList()

        val names = languages.map { PlayerLanguageHelper.getLocalizedName(it) }
        // numberDuplicates keeps order and size, so labels[index] belongs to languages[index].
        val labels = numberDuplicates(names)

        return languages.mapIndexed { index, lang ->
            AudioOption(
                id = lang.id.toString(),
                label = labels[index],
                isSelected = lang.isSelected
            )
        }
    }

    fun buildSubtitleOptions(languages: List<PlayerLanguage>?): List<SubtitleOption> {
        if (languages.isNullOrEmpty()) return emptyList()

        val names = languages.map { PlayerLanguageHelper.getLocalizedName(it) }
        val labels = numberDuplicates(names)

        return languages.mapIndexed { index, lang ->
            SubtitleOption(
                id = lang.id.toString(),
                label = labels[index],
                isSelected = lang.isSelected
            )
        }
    }

    /**
     * Appends a sequential number to each name that appears more than once.
     * ["English", "Audio description", "Audio description"]
     * → ["English", "Audio description 1", "Audio description 2"]
     */
    fun numberDuplicates(names: List<String>): List<String> {
        // Counts each name so that only names seen more than once get numbers; an empty list gives
        // an empty result.
        val totals = names.groupingBy { it }.eachCount()
        val duplicated = totals.filterValues { it > 1 }.keys
        val counters = mutableMapOf<String, Int>()
        return names.map { name ->
            if (name in duplicated) {
                // Numbering follows list order and counts each duplicated name separately, so two
                // different names that each appear twice both run 1, 2.
                val n = (counters[name] ?: 0) + 1
                counters[name] = n
                "$name $n"
            } else name
        }
    }
}

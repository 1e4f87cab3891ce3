package by.a1.androidTv.newscreens.player.utils

import androidx.media3.common.C
import androidx.media3.common.Tracks
import by.a1.libplayercore.model.PlayerBandwidth
import by.a1.libplayercore.model.PlayerLanguage
import by.a1.libplayercore.model.TracksInfo

/**
 * Строитель TracksInfo для Media3 ExoPlayer.
 *
 * Извлекает информацию о треках (аудио, субтитры, видео) в доменную модель TracksInfo.
 */
object TracksInfoBuilder {

    /**
     * Информация о видеоформате для обработки.
     *
     * @property height высота видео в пикселях
     * @property width ширина в пикселях
     * @property bitrate битрейт в bps
     * @property isSelected выбран ли этот формат
     */
    data class VideoFormatInfo(
        val height: Int,
        val width: Int,
        val bitrate: Int,
        val isSelected: Boolean
    )

    /**
     * Извлекает полный набор информации о треках воспроизведения.
     *
     * @param tracks объект Tracks с информацией о доступных треках
     * @param selectedBitrate текущий выбранный битрейт
     * @param maxDisplaySize размер экрана; второе значение — максимальная высота видео
     * @param currentHeight текущая высота активного видео
     * @return информация обо всех типах треков
     */
    fun buildTracksInfo(
        tracks: Tracks?,
        selectedBitrate: Int?,
        maxDisplaySize: Pair<Int, Int>,
        currentHeight: Int?,
    ): TracksInfo {
        if (tracks == null) {
            // Without Tracks, every list is empty, including bandwidths, so no Auto entry is
            // offered.
            return TracksInfo(
                bandwidths = emptyList(),
                audioTracks = emptyList(),
                subtitles = emptyList()
            )
        }

        /**
         * Only the second value of maxDisplaySize, the height limit, is used.
         */
        return TracksInfo(
            bandwidths = buildBandwidths(tracks, selectedBitrate, maxDisplaySize.second, currentHeight),
            audioTracks = buildAudioTracks(tracks),
            subtitles = buildSubtitleTracks(tracks)
        )
    }

    /**
     * Извлекает информацию об аудиоканалах воспроизведения.
     * Функциональный подход: filter → flatMap → map.
     */
    fun buildAudioTracks(tracks: Tracks): List<PlayerLanguage> {
        // The counter is shared across all audio groups, so each id is unique in the whole list.
        // trackIndex restarts at 0 in every group.
        var index = 0
        return tracks.groups
            .filter { it.type == C.TRACK_TYPE_AUDIO }
            .flatMap { group ->
                (0 until group.length).map { trackIndex ->
                    val format = group.getTrackFormat(trackIndex)
                    val isSelected = group.isTrackSelected(trackIndex)
                    // "und" is used when the format has no language. It is also the display name
                    // when there is no label.
                    val languageCode = format.language ?: "und"

                    PlayerLanguage(
                        id = index++,
                        name = format.label ?: languageCode,
                        isEnabled = isSelected,
                        type = PlayerLanguage.Type.AUDIO,
                        languageCode = languageCode,
                        groupId = group.mediaTrackGroup.id,
                        trackIndex = trackIndex
                    )
                }
            }
    }

    /**
     * Проверяет, что группа видео и поддерживает адаптацию.
     */
    private fun isSupportedVideoGroup(group: Tracks.Group): Boolean =
        group.type == C.TRACK_TYPE_VIDEO && group.isAdaptiveSupported

    /**
     * Returns the Auto entry first, then one entry per distinct bitrate. Returns an empty list,
     * with no Auto entry, when no format is displayable.
     */
    fun buildBandwidths(
        tracks: Tracks,
        selectedBitrate: Int?,
        deviceMaxHeight: Int,
        currentHeight: Int?,
    ): List<PlayerBandwidth> {

        // Извлекаем видеоформаты
        val videoFormats = tracks.groups
            .asSequence()
            .filter { isSupportedVideoGroup(it) }
            .flatMap { group ->
                (0 until group.length).mapNotNull { trackIndex ->
                    val format = group.getTrackFormat(trackIndex)
                    // Unsupported tracks are dropped before the height check, so they never appear
                    // in the list.
                    if (!group.isTrackSupported(trackIndex)) return@mapNotNull null

                    val isSelected = group.isTrackSelected(trackIndex)

                    // displayable: фильтруем по размеру экрана устройства
                    val height = format.height
                    // A non-positive height means the height is unknown, so the format is skipped.
                    // Formats taller than the device limit are also dropped.
                    if (height <= 0 || height > deviceMaxHeight) {
                        return@mapNotNull null
                    }

                    VideoFormatInfo(
                        height = height,
                        width = format.width,
                        bitrate = format.bitrate,
                        isSelected = isSelected
                    )
                }
            }
            .toList()

        // Пустой список вместо null для гарантированного возврата List<PlayerBandwidth>
        if (videoFormats.isEmpty()) {
            return emptyList()
        }

        // isAuto: true, если выбран Auto (selectedBitrate == null)
        val isAuto = selectedBitrate == null

        // Находим активное разрешение
        // 1. Если есть положительный currentHeight (активное разрешение) — используем его
        // 2. Иначе находим текущий выбранный формат (если пользователь выбрал конкретное разрешение)
        val currentResolutionHeight = currentHeight?.takeIf { it > 0 } ?: videoFormats
            .firstOrNull { it.isSelected }
            ?.height

        // Формируем результат: Auto-опция (всегда первая) + видеоформаты по убыванию битрейта
        return buildList {
            // Опция Auto
            add(
                PlayerBandwidth(
                    name = "Авто",
                    shortName = "AUTO",
                    bitrate = 0,
                    isLive = false,
                    isAutomatic = true,
                    isActive = currentResolutionHeight != null,
                    isEnabled = isAuto
                )
            )

            // Видеоформаты по убыванию битрейта
            // Удалены дублирующие битрейты
            val uniqueVideoFormats = videoFormats
                .sortedByDescending { it.bitrate }
                .distinctBy { it.bitrate }

            uniqueVideoFormats.forEach { videoFormat ->
                val resHeight = videoFormat.height
                val resLabel = toResolutionLabel(resHeight)
                add(
                    PlayerBandwidth(
                        name = resLabel,
                        shortName = toQualityName(resLabel),
                        width = videoFormat.width,
                        bitrate = videoFormat.bitrate,
                        isLive = false,
                        isAutomatic = false,
                        isActive = currentResolutionHeight == resHeight,  // ← подсвечиваем активное разрешение
                        isEnabled = !isAuto && selectedBitrate == videoFormat.bitrate
                    )
                )
            }
        }
    }

    /**
     * Конвертирует высоту в label разрешения.
     */
    fun toResolutionLabel(height: Int): String {
        return when {
            // 2160 and above is labelled "4K", with short name "UHD". For example, 1080 gives
            // "1080p" and short name "1080".
            height >= 2160 -> "4K"
            else -> "${height}p"
        }
    }

    /**
     * Конвертирует label разрешения в человеческое название.
     */
    fun toQualityName(label: String): String {
        return when (label) {
            "4K" -> "UHD"
            else -> label.removeSuffix("p")
        }
    }

    /**
     * Извлекает информацию о субтитрах.
     * Функциональный подход: filter → flatMap → map.
     */
    fun buildSubtitleTracks(tracks: Tracks): List<PlayerLanguage> {
        var index = 0
        return tracks.groups
            .filter { it.type == C.TRACK_TYPE_TEXT }
            .flatMap { group ->
                (0 until group.length).map { trackIndex ->
                    val format = group.getTrackFormat(trackIndex)
                    val isSelected = group.isTrackSelected(trackIndex)
                    val languageCode = format.language ?: "und"

                    PlayerLanguage(
                        id = index++,
                        name = format.label ?: languageCode,
                        isEnabled = isSelected,
                        type = PlayerLanguage.Type.SUBTITLES,
                        languageCode = languageCode,
                        groupId = group.mediaTrackGroup.id,
                        trackIndex = trackIndex
                    )
                }
            }
    }
}

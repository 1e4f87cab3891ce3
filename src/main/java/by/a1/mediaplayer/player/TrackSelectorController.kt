/*
 * Holds a `SmartTrackSelector`; its nested `ConfigBuilder`, `Presets` object and companion declare
 * no members.
 */
package by.a1.mediaplayer.player

import androidx.annotation.OptIn
import androidx.media3.common.util.UnstableApi

/**
 * Контроллер trackSelector плеера
 */
@OptIn(UnstableApi::class)
class TrackSelectorController(
    private val trackSelector: SmartTrackSelector
) {

    class ConfigBuilder

    object Presets

    companion object
}

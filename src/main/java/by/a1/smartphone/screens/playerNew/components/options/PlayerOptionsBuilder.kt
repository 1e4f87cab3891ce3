/*
 * Turns plain player state into menu-state objects for the player's options sheet: a main grid of
 * actions, plus one list screen each for quality, speed, language, subtitles and sleep timer.
 * buildMainOptions reads a PlayerOptionsConfig to decide which grid tiles appear, and wires each
 * tile to the matching lambda in PlayerOptionsCallbacks. The caller opens a sub-screen from inside
 * those lambdas by calling the matching build*Options method. Every builder captures its handlers
 * in onClick lambdas, so selections flow back to the caller instead of being applied here.
 */
package by.a1.smartphone.screens.playerNew.components.options

import android.content.Context
import by.a1.smartphone.R

/**
 * The only state held is the Context, which is used solely for getString. Each build call creates
 * fresh lists, so a result reflects only the config or lists passed at that moment and must be
 * rebuilt when player state changes.
 */
class PlayerOptionsBuilder(private val context: Context) {
    
    /**
     * Data class to hold all the content state needed for building options
     */
    data class PlayerOptionsConfig(
        val hasMultipleQuality: Boolean = false,
        val currentQuality: String? = null,
        val hasMultipleLanguages: Boolean = false,
        val currentLanguage: String? = null,
        val hasSubtitles: Boolean = false,
        val currentSubtitle: String? = null,
        val currentSpeed: String = "Обычная",
        val isLiveContent: Boolean = false,
        val isFavorite: Boolean = false,
        val canAddToFavorites: Boolean = true,
        val canAddToHomeScreen: Boolean = false,
        val canShare: Boolean = false,
        val timerText: String? = null,
        val isOverlaySupported: Boolean = false,
        val isAudioOnly: Boolean = false,
        val isScreenLocked: Boolean = false
    )
    
    /**
     * Every handler defaults to a no-op, so a caller may pass only the ones it needs. A tile whose
     * handler is left out still appears when its config flag allows it, but tapping it does
     * nothing.
     */
    data class PlayerOptionsCallbacks(
        val onQualityClick: () -> Unit = {},
        val onSpeedClick: () -> Unit = {},
        val onLanguageClick: () -> Unit = {},
        val onSubtitlesClick: () -> Unit = {},
        val onLockScreen: () -> Unit = {},
        val onOverlayMode: () -> Unit = {},
        val onTimerClick: () -> Unit = {},
        val onShareClick: () -> Unit = {},
        val onFavoriteAdd: () -> Unit = {},
        val onFavoriteRemove: () -> Unit = {},
        val onAddToHomeScreen: () -> Unit = {}
    )
    
    /**
     * Build the main options menu with conditional items based on content state
     */
    fun buildMainOptions(
        config: PlayerOptionsConfig,
        callbacks: PlayerOptionsCallbacks
    ): PlayerOptionsState.GridOptions {
        // The order of the add calls below is the order the tiles appear in the grid; tiles are
        // only appended. With every config default (flags false, canAddToFavorites true, not live,
        // not audio-only), the grid holds four tiles: speed, lock screen, sleep timer and
        // add-to-favorites.
        val options = mutableListOf<PlayerOption.GridOption>()
        
        // 1. Quality (Качество видео)
        if (config.hasMultipleQuality) {
            // currentQuality may be null, in which case the tile is built with a null subtitle.
            options.add(
                PlayerOption.GridOption(
                    title = context.getString(R.string.quality),
                    subtitle = config.currentQuality,
                    iconRes = R.drawable.ic_player_settings,
                    onClick = callbacks.onQualityClick
                )
            )
        }
        
        // 2. Speed (Скорость воспроизведения) - not for live content
        if (!config.isLiveContent) {
            // This tile is hidden only when isLiveContent is true. Its subtitle is the config
            // default whenever the caller leaves currentSpeed unset.
            options.add(
                PlayerOption.GridOption(
                    title = context.getString(R.string.speed),
                    subtitle = config.currentSpeed,
                    iconRes = R.drawable.ic_search_history,
                    onClick = callbacks.onSpeedClick
                )
            )
        }
        
        // 3. Language (Язык) if has
        if (config.hasMultipleLanguages) {
            // Shown only when hasMultipleLanguages is true; a null currentLanguage gives a null
            // subtitle.
            options.add(
                PlayerOption.GridOption(
                    title = context.getString(R.string.language),
                    subtitle = config.currentLanguage,
                    iconRes = R.drawable.ic_player_language,
                    onClick = callbacks.onLanguageClick
                )
            )
        }
        
        // 4. Subtitles (Субтитры)
        if (config.hasSubtitles) {
            // Gated on hasSubtitles alone, so currentSubtitle is ignored when that flag is false.
            options.add(
                PlayerOption.GridOption(
                    title = context.getString(R.string.subtitles),
                    subtitle = config.currentSubtitle,
                    iconRes = R.drawable.ic_player_subtitles,
                    onClick = callbacks.onSubtitlesClick
                )
            )
        }
        
        // 5. Lock Screen (Блокировка)
        if (!config.isAudioOnly) {
             // Shown unless isAudioOnly is true. The subtitle string is picked by isScreenLocked,
             // but the same onLockScreen handler serves both states, so the handler must decide
             // for itself whether to lock or unlock.
             options.add(
                PlayerOption.GridOption(
                    title = context.getString(R.string.lock_screen),
                    subtitle = context.getString(if (config.isScreenLocked) R.string.lock else R.string.unlock),
                    iconRes = R.drawable.ic_lock,
                    onClick = callbacks.onLockScreen
                )
            )
        }
        
        // 6. Overlay Mode, only if supported
        if (config.isOverlaySupported) {
            // Built without a subtitle argument, so it relies on GridOption's default for that
            // field.
            options.add(
                PlayerOption.GridOption(
                    title = context.getString(R.string.overlay_all_windows),
                    iconRes = R.drawable.ic_action_overlay,
                    onClick = callbacks.onOverlayMode
                )
            )
        }
        
        // 7. Timer (Таймер сна)
        options.add(
            PlayerOption.GridOption(
                title = context.getString(R.string.sleep_timer),
                subtitle = config.timerText,
                iconRes = R.drawable.ic_timer,
                onClick = callbacks.onTimerClick
            )
        )
        
        // 8. Share (Поделиться) if has
        if (config.canShare) {
            // Added only when canShare is true, with no subtitle.
            options.add(
                PlayerOption.GridOption(
                    title = context.getString(R.string.menu_share),
                    iconRes = R.drawable.ic_share,
                    onClick = callbacks.onShareClick
                )
            )
        }

        // 9. Favorites (if can add)
        if (config.canAddToFavorites) {
             // The favorites tile appears only when canAddToFavorites is true; isFavorite then
             // picks the remove or add variant, each with its own title, icon and handler. So at
             // most one favorites tile appears, and isFavorite is ignored when adding is not
             // allowed.
             if (config.isFavorite) {
                 options.add(
                    PlayerOption.GridOption(
                        title = context.getString(R.string.favorites_remove),
                        iconRes = R.drawable.bookmark_full, 
                        onClick = callbacks.onFavoriteRemove
                    )
                )
            } else {
                 options.add(
                    PlayerOption.GridOption(
                        title = context.getString(R.string.favorites_add),
                        iconRes = R.drawable.bookmark,
                        onClick = callbacks.onFavoriteAdd
                    )
                )
            }
        }
        
        // 10. Add To Home Screen
        if (config.canAddToHomeScreen) {
             // Added last, and only when canAddToHomeScreen is true; the default config leaves it
             // out.
             options.add(
                PlayerOption.GridOption(
                    title = context.getString(R.string.to_home_screen),
                    iconRes = R.drawable.ic_add_to_home_screen,
                    onClick = callbacks.onAddToHomeScreen
                )
            )
        }
        
        // The mutable list is handed over as built, and the grid's title is always the options
        // string whatever tiles are present.
        return PlayerOptionsState.GridOptions(
            title = context.getString(R.string.options),
            options = options
        )
    }
    
    /**
     * Maps each QualityInfo, in list order, to an option whose click reports quality.id.
     * autoQuality is kept apart from the list as autoOption, and null gives no auto entry.
     * isSelected and isActive are copied through unchanged, so the caller decides which entry is
     * marked. The auto entry reports auto.id through the same onQualitySelected, so the caller
     * tells auto apart only by its id.
     */
    fun buildQualityOptions(
        qualities: List<QualityInfo>,
        autoQuality: QualityInfo? = null,
        onBack: () -> Unit,
        onQualitySelected: (String) -> Unit
    ): PlayerOptionsState.QualityOptions {
        return PlayerOptionsState.QualityOptions(
            title = context.getString(R.string.quality),
            options = qualities.map { quality ->
                PlayerOption.QualityOption(
                    title = quality.name,
                    isSelected = quality.isSelected,
                    isActive = quality.isActive,
                    onClick = { onQualitySelected(quality.id) }
                )
            },
            autoOption = autoQuality?.let { auto ->
                PlayerOption.QualityOption(
                    title = auto.name,
                    isSelected = auto.isSelected,
                    isActive = auto.isActive,
                    onClick = { onQualitySelected(auto.id) }
                )
            },
            onBack = onBack
        )
    }
    
    /**
     * Each click reports speed.value as a Float, not the displayed name. List order is kept, and
     * an empty list gives an empty options list.
     */
    fun buildSpeedOptions(
        speeds: List<SpeedInfo>,
        onBack: () -> Unit,
        onSpeedSelected: (Float) -> Unit
    ): PlayerOptionsState.SelectableOptions {
        return PlayerOptionsState.SelectableOptions(
            title = context.getString(R.string.speed),
            options = speeds.map { speed ->
                PlayerOption.SelectableOption(
                    title = speed.name,
                    isSelected = speed.isSelected,
                    onClick = { onSpeedSelected(speed.value) }
                )
            },
            onBack = onBack
        )
    }
    
    /**
     * Clicks report language.id, while the title shows language.name; selection state comes only
     * from the caller's isSelected flags.
     */
    fun buildLanguageOptions(
        languages: List<LanguageInfo>,
        onBack: () -> Unit,
        onLanguageSelected: (String) -> Unit
    ): PlayerOptionsState.SelectableOptions {
        return PlayerOptionsState.SelectableOptions(
            title = context.getString(R.string.language),
            options = languages.map { language ->
                PlayerOption.SelectableOption(
                    title = language.name,
                    isSelected = language.isSelected,
                    onClick = { onLanguageSelected(language.id) }
                )
            },
            onBack = onBack
        )
    }
    
    /**
     * Same shape as the language screen: each click reports subtitle.id, and more than one entry
     * can be marked if the caller sets isSelected on several.
     */
    fun buildSubtitleOptions(
        subtitles: List<SubtitleInfo>,
        onBack: () -> Unit,
        onSubtitleSelected: (String) -> Unit
    ): PlayerOptionsState.SelectableOptions {
        return PlayerOptionsState.SelectableOptions(
            title = context.getString(R.string.subtitles),
            options = subtitles.map { subtitle ->
                PlayerOption.SelectableOption(
                    title = subtitle.name,
                    isSelected = subtitle.isSelected,
                    onClick = { onSubtitleSelected(subtitle.id) }
                )
            },
            onBack = onBack
        )
    }
    
    /**
     * Each click reports timer.durationMinutes as an Int. The timer title shown on the main grid
     * comes from config.timerText, which this method does not touch, so the caller must update it
     * after a choice.
     */
    fun buildTimerOptions(
        timers: List<TimerOption>,
        onBack: () -> Unit,
        onTimerSelected: (Int) -> Unit
    ): PlayerOptionsState.SelectableOptions {
        return PlayerOptionsState.SelectableOptions(
            title = context.getString(R.string.sleep_timer),
            options = timers.map { timer ->
                PlayerOption.SelectableOption(
                    title = timer.name,
                    isSelected = timer.isSelected,
                    onClick = { onTimerSelected(timer.durationMinutes) }
                )
            },
            onBack = onBack
        )
    }
}

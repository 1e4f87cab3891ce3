package by.a1.smartphone.screens.player.fullscreen

import com.talnemex.eventbasedplayer.state.PlayerLanguage

/**
 * Provides language selection callback
 */
fun FullScreenPlayerViewModel.selectLanguageAction(): (PlayerLanguage) -> Unit = { language ->
    selectLanguage(language)
}

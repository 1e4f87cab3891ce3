package by.a1.androidTv.main

import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Rect
import by.a1.common.content.ContentIdentity
import by.a1.common.player.states.PlayerInitialContent
import com.talnemex.common.api.websocket.model.ContentMessageFromDevice

/**
 * Контроллер для управления состоянием и функционалом с видеоплеером.
 *
 * Предоставляет данные о текущем состоянии видеоплеера (видимость, контент) и функции для управления ими.
 */
data class PlayerUiController(

    /**
     * Видимость видеоплеера.
     */
    val isVisible: State<Boolean>,

    val initialContent: State<PlayerInitialContent?>,
    val isTvX: State<Boolean>,

    val isMiniPlayer: State<Boolean>,
    val trailerId: State<String?>,

    val rect: State<Rect?>,

    val screenSharingMessage: State<ContentMessageFromDevice?>,

    val isFullscreen: State<Boolean>,

    /**
     * Открыть плеер для проигрывания [content].
     */
    val showPlayer: (
        content: ContentIdentity,
        isTvX: Boolean,
        trailerId: String?,
        isMiniPlayer: Boolean,
        rect: Rect?,
        screenSharingMessage: ContentMessageFromDevice?
    ) -> Unit,

    /**
     * Скрыть видеоплеер.
     */
    val hidePlayer: () -> Unit,

    /**
     * Установить полноэкранный режим.
     */
    val setFullScreen: (Boolean) -> Unit,

    /**
     * Установить положние на экране.
     */
    val setRect: (Rect?) -> Unit,
)

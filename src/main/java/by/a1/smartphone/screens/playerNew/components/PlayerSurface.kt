/*
 * Shows a Media3 player's video inside Compose on a black, centred box, or a spinner while there
 * is no player. The PlayerView is built once in the factory. On each recomposition, update resets
 * its player, scale mode and gestures, and onRelease detaches the player when the view leaves
 * composition. One gesture handler is kept in the view's tag, so repeated installs reconfigure it
 * instead of stacking touch listeners. Removal clears both the listener and the tag.
 */
package by.a1.smartphone.screens.playerNew.components

import android.graphics.Rect
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.media3.common.Player
import androidx.media3.ui.AspectRatioFrameLayout
import androidx.media3.ui.PlayerView
import by.a1.smartphone.screens.playerNew.components.gesture.PlayerGestureCallbacks

/**
 * Compose-обёртка для [PlayerView].
 */
@Composable
fun PlayerSurface(
    modifier: Modifier = Modifier,
    player: Player?,
    mode: VideoScaleMode = VideoScaleMode.FIT,
    showLoading: Boolean = false,
    onBoundsChanged: ((Rect) -> Unit)? = null,
    callbacks: PlayerGestureCallbacks? = null,
    verticalGesturesEnabled: Boolean = true,
) {
    Box(
        modifier = modifier
            .fillMaxSize()
            .background(Color.Black),
        contentAlignment = Alignment.Center,
    ) {
        // With no player, the early return skips both the video view and the showLoading spinner.
        // A null player with showLoading true therefore still shows just one spinner.
        if (player == null) {
            CircularProgressIndicator(
                modifier = Modifier.size(48.dp),
                color = Color.White,
                strokeWidth = 4.dp,
            )
            return@Box
        }

        AndroidView(
            factory = { context ->
                PlayerView(context).apply {
                    // The built-in controls are off, so any touch behaviour comes only from the
                    // gesture handler installed below.
                    useController = false
                    this.player = player
                    // FILL maps to ZOOM, which keeps the aspect ratio and crops. STRETCH maps to
                    // RESIZE_MODE_FILL, which ignores the aspect ratio. The same mapping is
                    // repeated in update, and both copies must change together.
                    resizeMode = when (mode) {
                        VideoScaleMode.FIT -> AspectRatioFrameLayout.RESIZE_MODE_FIT
                        VideoScaleMode.FILL -> AspectRatioFrameLayout.RESIZE_MODE_ZOOM
                        VideoScaleMode.STRETCH -> AspectRatioFrameLayout.RESIZE_MODE_FILL
                    }
                    // Compose runs update right after factory. When callbacks are set, that second
                    // call finds this handler in the tag and only calls updateConfig.
                    if (callbacks != null) {
                        installGestureHandler(this, callbacks, verticalGesturesEnabled)
                    }
                }
            },
            modifier = Modifier
                .fillMaxSize()
                .onGloballyPositioned { coords ->
                    val bounds = coords.boundsInWindow()
                    // Window bounds are floats and are truncated to ints, so a left edge of 10.7
                    // becomes 10. The callback fires on every global layout pass, not only when
                    // the rect changes.
                    onBoundsChanged?.invoke(
                        Rect(
                            bounds.left.toInt(),
                            bounds.top.toInt(),
                            bounds.right.toInt(),
                            bounds.bottom.toInt(),
                        )
                    )
                },
            onRelease = { playerView ->
                playerView.player = null
            },
            update = { playerView ->
                // Когда параметры меняются — обновляем существующий view без пересоздания.
                playerView.player = player
                playerView.resizeMode = when (mode) {
                    VideoScaleMode.FIT -> AspectRatioFrameLayout.RESIZE_MODE_FIT
                    VideoScaleMode.FILL -> AspectRatioFrameLayout.RESIZE_MODE_ZOOM
                    VideoScaleMode.STRETCH -> AspectRatioFrameLayout.RESIZE_MODE_FILL
                }
                if (callbacks != null) {
                    // Обновляем callbacks в существующем handler'е (updateConfig) или создаём новый.
                    installGestureHandler(playerView, callbacks, verticalGesturesEnabled)
                } else {
                    // Callbacks могли быть сняты — снимаем touch listener, чтобы жесты были
                    // отключены, а не остались «подвисшими».
                    removeGestureHandler(playerView)
                }
            },
        )

        // This spinner is drawn after the AndroidView in the same Box, so it sits on top of the
        // video, centred by contentAlignment.
        if (showLoading) {
            // «Крутилка» поверх видео.
            CircularProgressIndicator(
                modifier = Modifier.size(48.dp),
                color = Color.White,
                strokeWidth = 4.dp,
            )
        }
    }
}

/** Tag-ключ для хранения [PlayerViewGestureHandler] в setTag — одно значение на view. */
private const val GESTURE_HANDLER_TAG_KEY = -12345

/** Создаёт (или обновляет конфигурацию) [PlayerViewGestureHandler] и ставит `setOnTouchListener`. */
private fun installGestureHandler(
    playerView: PlayerView,
    callbacks: PlayerGestureCallbacks,
    verticalGesturesEnabled: Boolean,
) {
    // The tag is the only record of an installed handler. A tag holding some other type counts as
    // none, and a new handler replaces it.
    val existing = playerView.getTag(GESTURE_HANDLER_TAG_KEY) as? PlayerViewGestureHandler
    if (existing != null) {
        existing.updateConfig(callbacks, verticalGesturesEnabled)
        return
    }
    val handler = PlayerViewGestureHandler(
        playerView = playerView,
        callbacks = callbacks,
        verticalGesturesEnabled = verticalGesturesEnabled,
    )
    // The handler is stored before the listener is set, so the next call takes the updateConfig
    // path and each view keeps one handler.
    playerView.setTag(GESTURE_HANDLER_TAG_KEY, handler)
    playerView.setOnTouchListener { _, event ->
        // Возвращаем true — событие всегда обрабатываем сами.
        handler.onTouch(event)
        // Returning true consumes every event, so PlayerView's own onTouchEvent never runs while
        // this listener is set.
        true
    }
}

/**
 * Clearing the tag as well means a later installGestureHandler creates a fresh handler rather than
 * reconfiguring the detached one.
 */
private fun removeGestureHandler(playerView: PlayerView) {
    playerView.setOnTouchListener(null)
    playerView.setTag(GESTURE_HANDLER_TAG_KEY, null)
}

/**
 * With player null, each preview renders only the black box and a spinner, never a PlayerView.
 */
@Preview(showBackground = true, backgroundColor = 0xFF000000, name = "Loading")
@Composable
private fun PlayerSurfaceLoadingPreview() {
    PlayerSurface(
        modifier = Modifier.fillMaxWidth().height(200.dp),
        player = null,
        showLoading = true,
    )
}

@Preview(showBackground = true, backgroundColor = 0xFF000000, name = "Portrait 16:9 (PIP-like)")
@Composable
private fun PlayerSurfacePortraitPreview() {
    Box(modifier = Modifier.fillMaxWidth().height(200.dp).background(Color.Black)) {
        // The outer 200dp box bounds the surface, and its fillMaxSize then fills that box.
        PlayerSurface(player = null, mode = VideoScaleMode.FIT)
    }
}

@Preview(showBackground = true, backgroundColor = 0xFF000000, name = "Landscape fullscreen")
@Composable
private fun PlayerSurfaceLandscapePreview() {
    // There is no size modifier here, so the surface fills the whole preview area.
    PlayerSurface(player = null, mode = VideoScaleMode.FIT)
}

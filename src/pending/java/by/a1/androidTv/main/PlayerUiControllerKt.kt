/*
 * Builds the single PlayerUiController that screens read through LocalPlayerUiController, which
 * throws if no provider has supplied one. Each field is a Compose state holder created inside
 * remember and captured by the controller's lambdas, so showPlayer and hidePlayer write the same
 * holders that the controller's state fields expose. showPlayer fills every holder and marks the
 * player visible, while hidePlayer resets them to their starting values and releases the view
 * model's player.
 */
@file:JvmName("PlayerUiControllerKt")

package by.a1.androidTv.main

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.geometry.Rect
import by.a1.androidTv.screens.player.PlayerViewModel
import by.a1.common.player.states.PlayerInitialContent
import com.talnemex.common.api.websocket.model.ContentMessageFromDevice

/**
 * Локальная composition-переменная, для получения [PlayerUiController]
 */
val LocalPlayerUiController: ProvidableCompositionLocal<PlayerUiController> =
    staticCompositionLocalOf { error("PlayerUiController not provided") }

/**
 * Because remember has no keys, the viewModel and onFullscreenChanged from the first composition
 * stay captured for the controller's whole lifetime.
 */
@Composable
fun rememberPlayerUiController(
    viewModel: PlayerViewModel,
    onFullscreenChanged: (isFullscreen: Boolean) -> Unit,
): PlayerUiController =
    remember {
        // These starting values are the same ones hidePlayer restores.
        val isVisible = mutableStateOf(false)
        val isTvX = mutableStateOf(false)
        val initialContent = mutableStateOf<PlayerInitialContent?>(null)

        val isMiniPlayer = mutableStateOf(false)
        val trailerId = mutableStateOf<String?>(null)

        // Besides setting this holder, showPlayer sets isFullscreen to true only when the rect is
        // null; for example, showPlayer with rect = null gives isFullscreen = true. setRect
        // changes only this holder and leaves isFullscreen as is.
        val rect = mutableStateOf<Rect?>(null)
        val screenSharingMessage = mutableStateOf<ContentMessageFromDevice?>(null)

        val isFullScreen = mutableStateOf<Boolean>(false)

        PlayerUiController(
            isVisible = isVisible,
            initialContent = initialContent,
            isTvX = isTvX,
            isMiniPlayer = isMiniPlayer,
            trailerId = trailerId,
            rect = rect,
            screenSharingMessage = screenSharingMessage,
            isFullscreen = isFullScreen,
            showPlayer = { content, newIsTvX, newTrailerId, newIsMiniPlayer, newRect, newScreenSharingMessage ->
                val playerInitialContent = if(newTrailerId != null)
                    PlayerInitialContent.Trailer(
                        parentIdentity = content,
                        trailerId = newTrailerId
                    )
                else
                    PlayerInitialContent.ByContentIdentity(identity = content)

                if (initialContent.value.toString() == playerInitialContent.toString()) {
                    // When the new content prints the same as the current one, the holder is left
                    // unchanged and the content goes to the view model directly, so a repeated
                    // showPlayer for the same content still reaches it.
                    viewModel.setInitialContent(playerInitialContent)
                } else {
                    // For different content only the state changes, and the view model is not
                    // called here.
                    initialContent.value = playerInitialContent
                }
                isTvX.value = newIsTvX
                isMiniPlayer.value = newIsMiniPlayer
                trailerId.value = newTrailerId

                isVisible.value = true

                rect.value = newRect
                screenSharingMessage.value = newScreenSharingMessage

                isFullScreen.value = (newRect == null)

                onFullscreenChanged(!newIsMiniPlayer)

            },
            hidePlayer = {
                initialContent.value = null
                isTvX.value = false
                isMiniPlayer.value = false
                trailerId.value = null

                isVisible.value = false

                rect.value = null
                screenSharingMessage.value = null

                isFullScreen.value = false

                viewModel.releasePlayer()
            },
            setFullScreen = {
                isFullScreen.value = it
            },
            setRect = {
                rect.value = it
            }
        )
    }

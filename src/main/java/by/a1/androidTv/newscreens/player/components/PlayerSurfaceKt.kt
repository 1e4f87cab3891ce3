/*
 * Shows a Media3 player's video in a Compose layout through an embedded SurfaceView, on a black
 * background and sized by an aspect ratio when one is known. Surface holder callbacks, lifecycle
 * events and effect disposal all go through updateSurface and releaseSurface. These share one
 * AtomicReference to the attached surface, so the same surface is not attached twice and a detach
 * is not repeated. Every player call is posted to the player's application looper, so it runs
 * after the triggering callback returns.
 */
package by.a1.androidTv.newscreens.player.components

import android.os.Handler
import android.view.Surface
import android.view.SurfaceHolder
import android.view.SurfaceView
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.media3.common.Player
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference

@Composable
fun PlayerSurface(
    modifier: Modifier = Modifier,
    player: Player?,
    resizeMode: Int = 0,
    intrinsicAspectRatio: Float = 0f,
    onSurfaceCreated: (() -> Unit)? = null
) {
    // The holder callbacks are created once in the factory, and these states let them read the
    // latest player and callback instead of the values captured at creation.
    val playerState = rememberUpdatedState(player)
    val callbackState = rememberUpdatedState(onSurfaceCreated)
    val lifecycleOwner = LocalLifecycleOwner.current
    // Keeps the last positive intrinsic ratio, so if the caller later passes 0 the layout keeps
    // it: 1.78 followed by 0 still resolves to 1.78 rather than switching to full size.
    val aspectRatioState = remember { mutableFloatStateOf(0f) }

    SideEffect {
        if (intrinsicAspectRatio > 0f) {
            aspectRatioState.floatValue = intrinsicAspectRatio
        }
    }

    val resolvedAspectRatio =
        if (intrinsicAspectRatio > 0f) intrinsicAspectRatio else aspectRatioState.floatValue

    // With no player, only the black background is drawn, and no SurfaceView, observer or surface
    // state is created.
    if (player == null) {
        Box(
            modifier = modifier.background(Color.Black)
        )
        return
    }

    Box(
        modifier = modifier.background(Color.Black),
        contentAlignment = Alignment.Center
    ) {
        // A new player instance or resize mode recreates the surface view and its state
        key(System.identityHashCode(player), resizeMode) {
            // Shared by the view callbacks, the lifecycle observer and the dispose step. The
            // holder is stored so that ON_START and ON_RESUME can reattach without a holder
            // callback.
            val surfaceHolderState = remember {
                AtomicReference<SurfaceHolder?>(null)
            }

            val currentSurface = remember {
                AtomicReference<Surface?>(null)
            }

            val pendingCallbackFlag = remember {
                AtomicBoolean(false)
            }

            // A ratio of 1.78 gives a 16:9 view centered in the Box, while 0 fills the whole Box.
            val surfaceModifier =
                if (resolvedAspectRatio > 0f) {
                    Modifier.aspectRatio(resolvedAspectRatio)
                } else {
                    Modifier.fillMaxSize()
                }

            AndroidView(factory = { viewContext ->
                SurfaceView(viewContext).apply {
                    surfaceHolderState.set(holder)
                    // The view takes no focus, clicks or long presses, so focus and input stay
                    // with the surrounding Compose content.
                    isFocusable = false
                    isFocusableInTouchMode = false
                    isClickable = false
                    isLongClickable = false

                    holder.addCallback(object : SurfaceHolder.Callback {
                        override fun surfaceCreated(holder: SurfaceHolder) {
                            updateSurface(playerState, currentSurface, holder)
                            // Notify only when the surface comes back after being destroyed
                            if (pendingCallbackFlag.getAndSet(false)) {
                                callbackState.value?.invoke()
                            }
                        }

                        override fun surfaceChanged(
                            holder: SurfaceHolder,
                            format: Int,
                            width: Int,
                            height: Int
                        ) {
                            // A size or format change may come with the same Surface object, and
                            // updateSurface's identity check skips reattaching it.
                            updateSurface(playerState, currentSurface, holder)
                        }

                        override fun surfaceDestroyed(holder: SurfaceHolder) {
                            val surface = holder.surface
                            pendingCallbackFlag.set(true)
                            val targetPlayer = playerState.value
                            // The surface is cleared only if it is still the attached one, so a
                            // surface already released on ON_STOP is not cleared again.
                            if (currentSurface.compareAndSet(surface, null)) {
                                runOnPlayer(targetPlayer) {
                                    targetPlayer?.clearVideoSurface(surface)
                                }
                            }
                        }
                    })
                }
            }, modifier = surfaceModifier)

            DisposableEffect(player, lifecycleOwner) {
                val observer = LifecycleEventObserver { _, event ->
                    when (event) {
                        // ON_STOP detaches the surface while the view may still hold it. ON_START
                        // and ON_RESUME reattach it from the stored holder.
                        Lifecycle.Event.ON_STOP -> releaseSurface(currentSurface, player)

                        Lifecycle.Event.ON_START,
                        Lifecycle.Event.ON_RESUME -> updateSurface(
                            playerState,
                            currentSurface,
                            surfaceHolderState.get()
                        )
                        else -> Unit
                    }
                }

                lifecycleOwner.lifecycle.addObserver(observer)
                onDispose {
                    lifecycleOwner.lifecycle.removeObserver(observer)
                }
            }

            // Runs when the player changes or the composable leaves. It clears the surface from
            // this player and drops the holder, so later lifecycle events have nothing to
            // reattach.
            DisposableEffect(player) {
                onDispose {
                    releaseSurface(currentSurface, player)
                    surfaceHolderState.set(null)
                }
            }
        }
    }
}

/** Attaches the holder's valid surface to the current player, unless it is already attached. */
private fun updateSurface(
    playerState: State<Player?>,
    currentSurface: AtomicReference<Surface?>,
    holder: SurfaceHolder?
) {
    if (holder == null) return
    val surface = holder.surface ?: return
    val targetPlayer = playerState.value
    runOnPlayer(targetPlayer) {
        // The surface is checked on the player's thread because it can be destroyed between
        // posting and running.
        if (!surface.isValid) return@runOnPlayer
        if (currentSurface.get() === surface) return@runOnPlayer
        currentSurface.set(surface)
        targetPlayer?.setVideoSurface(surface)
    }
}

/** Detaches the attached surface, if any, from the player. */
private fun releaseSurface(currentSurface: AtomicReference<Surface?>, player: Player?) {
    // getAndSet makes a repeated release, such as ON_STOP followed by dispose, find null and
    // return without touching the player.
    val surface = currentSurface.getAndSet(null) ?: return
    runOnPlayer(player) {
        player?.clearVideoSurface(surface)
    }
}

/** Posts the block to the player's application thread; does nothing without a player. */
private fun runOnPlayer(player: Player?, block: () -> Unit) {
    if (player == null) return
    // The block always runs later on the looper, even when the caller is already on that thread.
    Handler(player.applicationLooper).post { block() }
}

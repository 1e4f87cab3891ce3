/*
 * Hosts a view-based accessibility overlay inside Compose and connects it to a holder that sends
 * watch-availability events through the given callback. The factory runs once to inflate the
 * layout and build the holder. Update runs on every recomposition with the latest state and
 * isActive, and finds the holder through the root view's tag.
 */
package by.a1.smartphone.screens.playerNew.components.overlay

import android.view.LayoutInflater
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import by.a1.common.content.accessability.WatchAvailabilityState
import by.a1.common.features.player.PlayerUiEvent
import by.a1.smartphone.databinding.PlayerAccessibilityOverlayBinding
import by.a1.smartphone.features.player.holders.PlayerAccessibilityOverlayHolder

@Composable
fun AccessibilityOverlay(
    state: WatchAvailabilityState?,
    isActive: Boolean,
    onWatchAvailabilityEvent: (PlayerUiEvent.WatchAvailabilityEvent) -> Unit,
    modifier: Modifier = Modifier,
) {
    // If the tag lookup fails, the update is skipped silently. A null state calls hide() instead
    // of update().
    AndroidView(
        modifier = modifier,
        factory = { context ->
            val binding = PlayerAccessibilityOverlayBinding
                .inflate(LayoutInflater.from(context))
            val holder = PlayerAccessibilityOverlayHolder(
                binding,
                onWatchAvailabilityEvent,
            )
            // The holder is stored under the root's id so update can find it again
            binding.root.setTag(binding.root.id, holder)
            binding.root
        },
        update = { root ->
            val holder = root.getTag(root.id) as? PlayerAccessibilityOverlayHolder ?: return@AndroidView
            if (state != null) holder.update(state, isActive) else holder.hide()
        },
    )
}

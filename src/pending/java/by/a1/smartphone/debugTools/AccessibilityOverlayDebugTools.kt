/*
 * Shows a collapsible player debug panel in Compose by hosting an inflated XML layout through
 * AndroidView. The stats collector is started with this composable's coroutine scope and stopped
 * on disposal, and its snapshot flow is read as state. The update block pushes the latest snapshot
 * and expanded flag into the view holder, while the width animates between the two sizes.
 */
package by.a1.smartphone.debugTools

import android.view.LayoutInflater
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.foundation.layout.displayCutoutPadding
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import by.a1.common.composable.Dimens
import by.a1.smartphone.databinding.PlayerAccessibilityOverlayDebugToolsBinding

/**
 * Width used when collapsed; the expanded width comes from Dimens.
 */
private val COLLAPSED_WIDTH = 48.dp

@Composable
fun AccessibilityOverlayDebugTools(
    stats: PlayerDebugStatsCollector,
    modifier: Modifier = Modifier,
) {
    val scope = rememberCoroutineScope()
    // Keyed on stats, so a different collector stops the old one before starting the new.
    DisposableEffect(stats) {
        stats.start(scope)
        onDispose {
            stats.stop()
        }
    }
    val snapshot by stats.snapshot.collectAsStateWithLifecycle()
    // Starts expanded; plain remember keeps it across recompositions only.
    var expanded by remember { mutableStateOf(true) }
    val width by animateDpAsState(
        targetValue = if (expanded) Dimens.dimen400dp else COLLAPSED_WIDTH,
        label = "widthAnim",
    )
    // Because update reads expanded and snapshot, a change to either reruns it.
    AndroidView(
        factory = { context ->
            val binding = PlayerAccessibilityOverlayDebugToolsBinding.inflate(LayoutInflater.from(context))
            val holder = PlayerBandwidthInfoViewHolder(binding)
            binding.hideMenu.setOnClickListener { expanded = !expanded }
            // The holder is kept on the root view, keyed by the root's id, for the update block
            binding.root.setTag(binding.root.id, holder)
            binding.root
        },
        modifier = modifier
            .displayCutoutPadding()
            .width(width)
            .fillMaxHeight(),
        update = { view ->
            val holder = view.getTag(view.id) as? PlayerBandwidthInfoViewHolder
            holder?.setContentVisible(expanded)
            holder?.update(snapshot)
        },
    )
}

/*
 * Animates a player box between filling its parent and a smaller mini rectangle within the
 * parent's constraints. The mini rectangle comes from the caller's bounds, else the last non-null
 * bounds seen, else a default placed bottom-right. A single transition keyed on the mode drives
 * width, height and both offsets with matching 380 ms tweens. Settled in mini mode the box is laid
 * out at its real size; otherwise a full-size layer is scaled and moved from its top-left corner.
 */
package by.a1.androidTv.newscreens.player.components

import androidx.compose.animation.core.LinearOutSlowInEasing
import androidx.compose.animation.core.animateDp
import androidx.compose.animation.core.tween
import androidx.compose.animation.core.updateTransition
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.TransformOrigin
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import by.a1.androidTv.newscreens.player.state.PlayerMode

@Composable
fun AnimatedPlayerContainer(
    mode: PlayerMode,
    bounds: MiniPlayerBounds? = null,
    modifier: Modifier = Modifier,
    contentModifier: Modifier = Modifier,
    horizontalPadding: Dp = 24.dp,
    widthFraction: Float = 0.35f,
    aspectRatio: Float = 16f / 9f,
    content: @Composable BoxScope.(isTransitioning: Boolean) -> Unit
) {
    BoxWithConstraints(modifier = modifier) {
        val density = LocalDensity.current
        val maxW = maxWidth
        val maxH = maxHeight

        // Example: maxW 960dp and fraction 0.35 give 336dp wide and 189dp high at 16:9, and
        // offsetX = 960 - 336 - 24 = 600dp; horizontalPadding is also used as the bottom margin.
        val defaultWidth = maxW * widthFraction
        val defaultHeight = defaultWidth / aspectRatio
        val defaultBounds = MiniPlayerBounds(
            width = defaultWidth,
            height = defaultHeight,
            offsetX = maxW - defaultWidth - horizontalPadding,
            offsetY = maxH - defaultHeight - horizontalPadding
        )

        // Remembers the last non-null bounds so that when the caller later passes null, the mini
        // target stays put instead of jumping to the default rectangle.
        var frozenBounds by remember { mutableStateOf<MiniPlayerBounds?>(null) }
        // SideEffect runs after the composition is applied, so the stored bounds are read from the
        // next recomposition onward.
        SideEffect {
            if (bounds != null) {
                frozenBounds = bounds
            }
        }

        val effectiveBounds = bounds ?: frozenBounds ?: defaultBounds

        val transition = updateTransition(
            targetState = mode,
            label = "playerMode"
        )

        // True from the frame the mode changes until every animation of this transition has
        // reached its target.
        val isTransitioning = transition.currentState != transition.targetState

        // Target for the mini side of the animations, kept apart from effectiveBounds so it can
        // hold still while a transition runs.
        var animationTargetBounds by remember { mutableStateOf<MiniPlayerBounds?>(null) }

        @Suppress("ComplexCondition")
        SideEffect {
            // Only the first non-null bounds, or bounds arriving while settled in Mini, replace
            // the target, so bounds changing mid-transition do not retarget the running animation.
            if (bounds != null) {
                val hasTransitioned = transition.currentState == PlayerMode.Mini &&
                    transition.targetState == PlayerMode.Mini
                val isFirstTime = animationTargetBounds == null

                if (isFirstTime || hasTransitioned) {
                    animationTargetBounds = effectiveBounds
                }
            }
        }

        // Falls back to effectiveBounds until the first SideEffect has stored a target.
        val actualAnimationBounds = animationTargetBounds ?: effectiveBounds

        val playerWidth by transition.animateDp(
            transitionSpec = { tween(durationMillis = 380, easing = LinearOutSlowInEasing) },
            label = "width"
        ) { targetMode ->
            if (targetMode == PlayerMode.Fullscreen) maxW else actualAnimationBounds.width
        }

        val playerHeight by transition.animateDp(
            transitionSpec = { tween(durationMillis = 380, easing = LinearOutSlowInEasing) },
            label = "height"
        ) { targetMode ->
            if (targetMode == PlayerMode.Fullscreen) maxH else actualAnimationBounds.height
        }

        val offsetX by transition.animateDp(
            transitionSpec = { tween(durationMillis = 380, easing = LinearOutSlowInEasing) },
            label = "offsetX"
        ) { targetMode ->
            if (targetMode == PlayerMode.Fullscreen) 0.dp else {
                actualAnimationBounds.offsetX
            }
        }

        val offsetY by transition.animateDp(
            transitionSpec = { tween(durationMillis = 380, easing = LinearOutSlowInEasing) },
            label = "offsetY"
        ) { targetMode ->
            if (targetMode == PlayerMode.Fullscreen) 0.dp else {
                actualAnimationBounds.offsetY
            }
        }

        // Example: playerWidth 336dp over maxW 960dp gives a 0.35 scale; the zero check avoids
        // dividing by zero before the parent has a size.
        val scaleXFactor = if (maxW > 0.dp) playerWidth / maxW else 1f
        val scaleYFactor = if (maxH > 0.dp) playerHeight / maxH else 1f
        val offsetXPx = with(density) { offsetX.toPx() }
        val offsetYPx = with(density) { offsetY.toPx() }

        // Settled in mini mode: lay out at the real size; otherwise animate a full-size layer by scaling it.
        val isStationaryInMini = !isTransitioning &&
            mode == PlayerMode.Mini &&
            transition.targetState == PlayerMode.Mini

        // The offset and size modifiers give a real layout of the same size and position as the
        // scaled layer below.
        val playerModifier = if (isStationaryInMini) {
            Modifier
                .offset(x = offsetX, y = offsetY)
                .size(playerWidth, playerHeight)
        } else {
            Modifier
                .fillMaxSize()
                .graphicsLayer {
                    // Scaling from the top-left corner keeps that corner at the translated offset,
                    // matching where the offset modifier places the settled box.
                    transformOrigin = TransformOrigin(0f, 0f)
                    translationX = offsetXPx
                    translationY = offsetYPx
                    scaleX = scaleXFactor
                    scaleY = scaleYFactor
                }
        }

        Box(
            modifier = contentModifier
                .then(playerModifier)
                .clip(RoundedCornerShape(0.dp))
                .background(Color.Black)
        ) {
            // Content gets the transition flag so it can change its own layout or behavior while
            // the box is moving.
            content(isTransitioning)
        }
    }
}

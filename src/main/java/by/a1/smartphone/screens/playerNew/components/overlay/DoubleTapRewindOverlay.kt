/*
 * Draws the player's double-tap seek feedback on the side that was tapped. While a non-null
 * RewindHint is present, that side shows a translucent panel with a curved inner edge, a circle
 * growing from the tap point, a pulsing arrow icon and a pluralised seconds label.
 * DoubleTapRewindOverlay fades the whole layer in and out and picks the side from the hint's
 * direction. RewindIndicatorWithCircle stacks CircleClipCanvas under a centred icon-and-text
 * column. The circle sweep and the icon pulse each run their own infinite animation with the same
 * 630 ms period, restarting for as long as the content stays composed.
 */
package by.a1.smartphone.screens.playerNew.components.overlay

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.keyframes
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.ClipOp
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.clipPath
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import by.a1.smartphone.R
import by.a1.smartphone.screens.playerNew.domain.RewindDirection
import by.a1.smartphone.screens.playerNew.state.RewindHint

/**
 * Overlay for double-tap seek gestures.
 * Displays a rewind arrow icon with the seek amount in seconds on the side of the screen that was double tapped.
 */
@Composable
fun DoubleTapRewindOverlay(state: RewindHint?, modifier: Modifier = Modifier) {
    // Visibility follows only whether the hint is null, with a 200 ms fade-in and a 300 ms
    // fade-out.
    AnimatedVisibility(
        visible = state != null,
        modifier = modifier,
        enter = fadeIn(animationSpec = tween(200)),
        exit = fadeOut(animationSpec = tween(300), targetAlpha = 0f),
    ) {
        // The let gives a non-null hint whose direction, amount and tap coordinates feed whichever
        // indicator branch is chosen.
        state?.let { rewindHint ->
            Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.TopStart
            ) {
                // Each child gets weight(1f), so the row splits into two equal halves. BACKWARD
                // puts the indicator in the left half and FORWARD puts it in the right, with a
                // Spacer holding the other half.
                Row(
                    modifier = Modifier.fillMaxSize(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.Top
                ) {
                    if (rewindHint.direction == RewindDirection.BACKWARD) {
                        RewindIndicatorWithCircle(
                            amount = rewindHint.amount,
                            forward = false,
                            eventX = rewindHint.eventX,
                            eventY = rewindHint.eventY,
                            modifier = Modifier.weight(1f)
                        )
                    } else {
                        Spacer(modifier = Modifier.weight(1f))
                    }

                    if (rewindHint.direction == RewindDirection.FORWARD) {
                        RewindIndicatorWithCircle(
                            amount = rewindHint.amount,
                            forward = true,
                            eventX = rewindHint.eventX,
                            eventY = rewindHint.eventY,
                            modifier = Modifier.weight(1f)
                        )
                    } else {
                        Spacer(modifier = Modifier.weight(1f))
                    }
                }
            }
        }
    }
}

/**
 * Fills its half of the row, layering the animated canvas behind a centred column. Backward hints
 * pass forward = false, so the canvas shape grows from the left edge.
 */
@Composable
private fun RewindIndicatorWithCircle(
    amount: Int,
    forward: Boolean,
    eventX: Float,
    eventY: Float,
    modifier: Modifier = Modifier
) {
    val context = LocalContext.current
    Box(modifier = modifier.fillMaxHeight()) {
        CircleClipCanvas(
            eventX = eventX,
            eventY = eventY,
            fromLeft = !forward,
            modifier = Modifier.fillMaxSize()
        )

        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = 32.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            AnimatedRewindIcon(forward = forward)

            Spacer(modifier = Modifier.height(4.dp))

            // The amount both selects the plural form and fills the format argument, so an amount
            // of 10 picks the form for 10 and prints 10 in it.
            val durationText = context.resources.getQuantityString(
                R.plurals.seconds,
                amount,
                amount
            )

            Text(
                text = durationText,
                color = Color.White,
                fontSize = 14.sp,
                textAlign = TextAlign.Center,
            )
        }
    }
}

/**
 * The tap coordinates are used directly as the circle centre in this canvas's local space, with no
 * offset for which half the canvas sits in.
 */
@Composable
private fun CircleClipCanvas(
    eventX: Float,
    eventY: Float,
    fromLeft: Boolean,
    modifier: Modifier = Modifier
) {
    val density = LocalDensity.current

    val infiniteTransition = rememberInfiniteTransition(label = "circle_expand")
    val animationValue by infiniteTransition.animateFloat(
        initialValue = 0f,
        targetValue = 1f,
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis = 630, easing = LinearEasing),
            repeatMode = RepeatMode.Restart
        ),
        label = "circle_progress"
    )

    // Animate circle radius from small to large
    val minRadius = with(density) { 30.dp.toPx() }
    val maxRadius = with(density) { 400.dp.toPx() }
    // This is a linear interpolation over one loop. At a density of 2, the radius runs from 60 px
    // to 800 px, so an animation value of 0.5 gives 60 + 740 × 0.5 = 430 px.
    val currentRadius = minRadius + (maxRadius - minRadius) * animationValue

    // Both colours are the same faint white. Where the circle overlaps the filled panel the two
    // layers stack, so the circle reads slightly brighter than the panel.
    val overlayColor = Color(0x15FFFFFF)
    val clipColor = Color(0x15FFFFFF)

    Canvas(
        modifier = modifier,
        onDraw = remember<DrawScope.() -> Unit>(fromLeft, currentRadius, eventX, eventY) {
            {
                val width = size.width
                val height = size.height
                // The curve's offsets are raw pixels, not dp. For a width of 500, waist is 250 and
                // the top and bottom edges end at x = 170. With the control point at 330, the
                // bulge reaches 0.25 × 170 + 0.5 × 330 + 0.25 × 170 = 250 at mid-height, so the
                // inner edge peaks exactly at the waist.
                val waist = width * 0.5f

                // Half-screen shape with a curved inner edge, starting from the tapped side
                val path = Path().apply {
                    val startX = if (fromLeft) 0f else width
                    // The direction sign mirrors the same shape for the right side, measuring
                    // inward from x = width.
                    val direction = if (fromLeft) 1f else -1f

                    moveTo(startX, 0f)
                    lineTo(startX + (waist - 80f) * direction, 0f)
                    quadraticBezierTo(
                        startX + (waist + 80f) * direction,
                        height / 2,
                        startX + (waist - 80f) * direction,
                        height
                    )
                    lineTo(startX, height)
                    close()
                }

                // Clipping to the panel cuts the growing circle off at the curved edge and at the
                // canvas bounds, so once it is larger than the panel it simply fills the clip.
                clipPath(path, clipOp = ClipOp.Intersect) {
                    drawPath(path = path, color = clipColor)
                    drawCircle(
                        color = overlayColor,
                        radius = currentRadius,
                        center = Offset(eventX, eventY)
                    )
                }
            }
        }
    )
}


/**
 * Animated icon that pulses to indicate seek direction.
 */
@Composable
private fun AnimatedRewindIcon(
    forward: Boolean,
    modifier: Modifier = Modifier
) {
    // The icon pulse uses its own transition, independent of the circle's, even though both loops
    // last 630 ms.
    val infiniteTransition = rememberInfiniteTransition(label = "icon_pulse")

    val alpha by infiniteTransition.animateFloat(
        initialValue = 0f,
        targetValue = 1f,
        animationSpec = infiniteRepeatable(
            animation = keyframes {
                // The alpha rises from 0 to full by 300 ms, then eases to 0.6 by 600 ms. It falls
                // to 0 in the last 30 ms, so every restart begins invisible.
                durationMillis = 630
                0f at 0 using LinearEasing
                0.13f at 100 using LinearEasing
                0.6f at 200 using LinearEasing
                1f at 300 using LinearEasing
                0.6f at 600 using LinearEasing
                0.13f at 615 using LinearEasing
                0f at 630 using LinearEasing
            },
            repeatMode = RepeatMode.Restart
        ),
        label = "icon_alpha"
    )

    val iconRes = if (forward) {
        R.drawable.ic_forward_rewind_arrows
    } else {
        R.drawable.ic_backward_rewind_arrows
    }

    // The icon has no content description because the seconds label beside it carries the seek
    // amount.
    Icon(
        painter = painterResource(id = iconRes),
        contentDescription = null,
        modifier = modifier
            .size(48.dp),
        tint = Color.White.copy(alpha = alpha)
    )
}

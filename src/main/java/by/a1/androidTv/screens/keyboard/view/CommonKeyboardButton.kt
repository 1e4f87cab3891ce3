/*
 * Draws one key of a D-pad-driven TV on-screen keyboard and passes Enter presses on to the caller.
 * CommonKeyboardButton works out the background, corner shape, scale and text tint from the
 * selected, inactive and blocked flags. It then chains modifiers for Enter handling, an optional
 * focus requester and focus tracking. The kind of key decides what is shown: text utility keys
 * show their own text, other utility keys show a tinted icon, and all other keys show
 * case-converted text unless their text starts with "invisible_".
 */
package by.a1.androidTv.screens.keyboard.view

import android.annotation.SuppressLint
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.LocalRippleConfiguration
import androidx.compose.material.RippleConfiguration
import androidx.compose.material.Text
import androidx.compose.material.ripple.RippleAlpha
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.tv.material3.MaterialTheme
import by.a1.androidTv.newscreens.helper.image.ResourcePainterType
import by.a1.androidTv.newscreens.helper.image.rememberSafePainterResource
import by.a1.androidTv.screens.base.onDpadKeyWithHold
import by.a1.androidTv.screens.keyboard.CommonKeyboardKey
import by.a1.androidTv.screens.keyboard.model.CommonTextUtilityKey
import by.a1.androidTv.screens.keyboard.model.CommonUtilityKey
import by.a1.androidTv.screens.keyboard.utilities.convertKeyText
import by.a1.uikit.helper.NewDimens
import by.a1.uikit.helper.scale
import by.a1.uikit.theme.paletteLowH
import by.a1.uikit.theme.paletteLowI
import by.a1.uikit.theme.paletteUpJ
import by.a1.uikit.view.modifier.runIf

/**
 * Selection comes from the caller and is not derived from focus here; onFocus only reports that
 * this key gained focus, so the caller can update isSelected.
 */
@Composable
internal fun CommonKeyboardButton(
    modifier: Modifier = Modifier,
    width: Dp = scale(NewDimens.dp36).dp,
    height: Dp = scale(NewDimens.dp28).dp,
    key: CommonKeyboardKey,
    isUpperCase: Boolean = false,
    isSelected: Boolean,
    @SuppressLint("ComposableParametersOrdering") focusRequester: FocusRequester? = null,
    trackFocus: Boolean = true,
    isInactive: Boolean = false,
    onClick: (CommonKeyboardKey) -> Unit,
    onFocus: () -> Unit = {},
) {
    // The microphone key is the one exception to isInactive: it stays clickable and focusable
    // while inactive, but it gets a gray background instead.
    val isMic = key is CommonUtilityKey.MicrophoneKey
    // The branch order matters: an inactive microphone is gray even when it is selected, so the
    // selected colour never shows for it.
    val backgroundColor = when {
        isInactive && isMic -> Color.Gray
        isSelected -> paletteUpJ
        else -> Color.Transparent
    }

    // Corners are rounded only on the selected key; unselected keys are plain rectangles on a
    // transparent background.
    val shape = RoundedCornerShape(if (isSelected) NewDimens.dp4.dp else NewDimens.dp0.dp)

    // A selected key grows to 1.2 times its size over 10 ms. Because scale is applied after size,
    // the layout slot stays width by height and only the drawing grows.
    val scaleAnim by animateFloatAsState(
        targetValue = if (isSelected) 1.2f else 1f,
        animationSpec = tween(
            durationMillis = 10,
        )
    )

    // Blocked keys use paletteLowH for both the text colour and the icon tint.
    val textColor = when {
        key.isBlocked() -> paletteLowH
        else -> paletteLowI
    }

    // Only presses get a visible ripple, at 0.15 alpha; the focused, hovered and dragged ripple
    // alphas are all zero.
    CompositionLocalProvider(
        LocalRippleConfiguration provides RippleConfiguration(
            rippleAlpha = RippleAlpha(
                draggedAlpha = 0f,
                focusedAlpha = 0f,
                hoveredAlpha = 0f,
                pressedAlpha = 0.15f
            )
        )
    ) {
        Box(
            modifier = modifier
                .size(width, height)
                .scale(scaleAnim)
                .runIf(!key.isBlocked() && (!isInactive || isMic)) {
                    // Enter handling is added only for keys that are not blocked and are either
                    // active or the microphone. The lambda calls onClick with this key and then
                    // returns true.
                    onDpadKeyWithHold(
                        onEnterClick = { onClick(key); true },
                    )
                }
                .runIf(focusRequester != null) { focusRequester(focusRequester!!) }
                .runIf(trackFocus) {
                    // Only gaining focus is reported; losing focus calls nothing.
                    onFocusChanged {
                        if (it.isFocused) {
                            onFocus()
                        }
                    }
                }
                .runIf(trackFocus) { focusable(enabled = !isInactive || isMic) }
                .clip(shape)
                .background(backgroundColor, shape),
            contentAlignment = Alignment.Center
        ) {
            // CommonTextUtilityKey is tested first, so such keys render as text even if they would
            // also match the CommonUtilityKey branch.
            when (key) {
                is CommonTextUtilityKey -> Text(
                    text = key.text,
                    modifier = Modifier.align(Alignment.Center),
                    style = MaterialTheme.typography.displayMedium.copy(fontWeight = FontWeight.SemiBold),
                    color = textColor
                )

                is CommonUtilityKey -> {
                    // The icon is 24 scaled dp with 4 dp of padding inside that size, so the drawn
                    // image is smaller than imageSize.
                    val imageSize = scale(NewDimens.dp24).dp
                    Image(
                        painter = rememberSafePainterResource(
                            id = key.getIconRes(),
                            type = ResourcePainterType.ICON,
                            width = imageSize,
                            height = imageSize,
                        ),
                        contentDescription = null,
                        modifier = Modifier
                            .size(imageSize)
                            .padding(NewDimens.dp4.dp),
                        colorFilter = ColorFilter.tint(color = textColor),
                    )
                }

                else -> {
                    // Placeholder keys keep their slot but show nothing
                    if (!key.text.startsWith("invisible_")) {
                        // The letter is rendered through convertKeyText, which is given
                        // isUpperCase.
                        Text(
                            text = key.convertKeyText(isUpperCase),
                            modifier = Modifier.align(Alignment.Center),
                            style = MaterialTheme.typography.displayLarge.copy(fontWeight = FontWeight.SemiBold),
                            color = textColor,
                        )
                    }
                }
            }
        }
    }
}

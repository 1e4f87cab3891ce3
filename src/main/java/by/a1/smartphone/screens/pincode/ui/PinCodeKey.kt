/*
 * Renders the keys of a PIN keypad. PinCodeKey draws a key model as an icon when it is a utility
 * key, and as its text otherwise. PinCodeActionKey draws a free text label in a larger font. Both
 * hand their click callbacks to the private PinCodeKeyboardButton. That button tracks its own
 * pressed state, chooses the background and content color, and passes the color into the content
 * lambda so the label matches the background.
 */
package by.a1.smartphone.screens.pincode.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.sp

import by.a1.common.composable.Dimens
import by.a1.smartphone.screens.pincode.data.key.CommonPinCodeKey
import by.a1.smartphone.screens.pincode.data.key.CommonPinCodeUtilityKey
import by.a1.uikit.R

@Composable
fun PinCodeKey(
    modifier: Modifier = Modifier,
    width: Dp? = null,
    height: Dp,
    key: CommonPinCodeKey,
    active: Boolean,
    onClick: () -> Unit = {},
    onLongClick: (() -> Unit)? = null
) {
    // The safe cast yields null for plain keys, which sends them to the text branch; a utility key
    // always shows its icon, never its text.
    val utilityKey = key as? CommonPinCodeUtilityKey

    PinCodeKeyboardButton(
        modifier = modifier,
        width = width,
        height = height,
        active = active,
        onClick = onClick,
        onLongClick = onLongClick
    ) { color ->
        if (utilityKey != null) {
            Icon(
                painter = painterResource(id = utilityKey.icon),
                contentDescription = null,
                modifier = Modifier.size(Dimens.dimen28dp),
                tint = color
            )
        } else {
            Text(
                text = key.text,
                color = color,
                style = MaterialTheme.typography.h5.copy(fontWeight = FontWeight.SemiBold)
            )
        }
    }
}

/**
 * The label keeps the h5 style but is fixed at 22sp, and active defaults to false, so it only
 * highlights while pressed.
 */
@Composable
fun PinCodeActionKey(
    modifier: Modifier = Modifier,
    width: Dp? = null,
    height: Dp,
    text: String,
    active: Boolean = false,
    onClick: () -> Unit = {},
    onLongClick: (() -> Unit)? = null
) {
    PinCodeKeyboardButton(
        modifier = modifier,
        width = width,
        height = height,
        active = active,
        onClick = onClick,
        onLongClick = onLongClick
    ) { color ->
        Text(
            text = text,
            color = color,
            style = MaterialTheme.typography.h5.copy(
                fontWeight = FontWeight.SemiBold,
                fontSize = 22.sp
            )
        )
    }
}

@Composable
private fun PinCodeKeyboardButton(
    modifier: Modifier = Modifier,
    width: Dp? = null,
    height: Dp,
    active: Boolean,
    onClick: () -> Unit = {},
    onLongClick: (() -> Unit)? = null,
    content: @Composable (Color) -> Unit
) {
    // The source is remembered so the same instance survives recomposition; it is shared with
    // combinedClickable below so isPressed reflects touches on this box.
    val source = remember { MutableInteractionSource() }
    val isPressed by source.collectIsPressedAsState()
    val shape = RoundedCornerShape(Dimens.dimen20dp)
    // Holding a key highlights it even when active is false. For example, active=false while
    // pressed still gives the gradient and white content.
    val isActive = active || isPressed

    val backgroundColor = if (isActive) {
        Brush.verticalGradient(
            listOf(
                colorResource(id = R.color.active_gradient_first_v3),
                colorResource(id = R.color.active_gradient_second_v3)
            )
        )
    } else {
        // Both stops are the same color, so the idle key gets a flat fill while background still
        // receives a Brush in either case.
        Brush.verticalGradient(
            listOf(
                colorResource(id = R.color.static_keyboard_v3),
                colorResource(id = R.color.static_keyboard_v3)
            )
        )
    }
    // This color is the icon tint or text color given to content, keeping the label readable on
    // either background.
    val color = colorResource(
        id = if (isActive) {
            R.color.white_v3
        } else {
            R.color.light_purple_v3
        }
    )

    Box(
        modifier = if (width == null) {
            modifier
        } else {
            modifier.width(width)
        }
            .height(height)
            .background(backgroundColor, shape)
            .combinedClickable(
                interactionSource = source,
                indication = null,
                onLongClick = onLongClick,
                onClick = onClick
            ),
        contentAlignment = Alignment.Center
    ) {
        content(color)
    }
}

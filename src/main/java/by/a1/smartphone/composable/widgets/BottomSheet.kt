/*
 * Shows a list of actions as a sheet pinned to the bottom of a full-size overlay that slides up
 * into place when it first appears. An outside tap calls onDismiss, and a tap on a row calls only
 * that action's onClick. The sheet's vertical offset is animated state: it starts at the box's
 * minimum height, and a launched effect then sets it to zero, so the animation carries the sheet
 * up to its resting position. Rows share one layout decision: either every row reserves an icon
 * slot, or none does.
 */
package by.a1.smartphone.composable.widgets

import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import by.a1.common.dialog.bottombar.ActionsBottomBarState
import by.a1.smartphone.R

/**
 * The values padding goes inside the sheet, after its background, so the gradient still fills that
 * padded area; choosing an action does not call onDismiss.
 */
@Composable
fun BottomSheet(
    actions: List<ActionsBottomBarState.Action>,
    values: PaddingValues = PaddingValues(),
    onDismiss: () -> Unit
) {
    BoxWithConstraints(
        modifier = Modifier
            .fillMaxSize()
            // Click outside the sheet dismisses it, without a ripple
            .composed {
                clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null,
                ) { onDismiss() }
            },
        contentAlignment = Alignment.BottomCenter,
    ) {
        // Because fillMaxSize makes the box's minimum height equal its bounded maximum, this start
        // value places the sheet a full screen-height below its resting position.
        var bottomSheetHeight by remember {
            mutableStateOf(minHeight)
        }
        val bottomSheetAnimatedHeight by animateDpAsState(
            targetValue = bottomSheetHeight,
            animationSpec = tween(durationMillis = 300),
        )
        // This runs on first composition and whenever actions changes; it drops the target to
        // zero, and the 300 ms tween slides the sheet up.
        LaunchedEffect(actions) {
            bottomSheetHeight = 0.dp
        }

        // The offset comes before the clickable and the background, so the gradient and the
        // tap-catching area move together with the sheet.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .offset(y = bottomSheetAnimatedHeight)
                // Taps inside the sheet stay here, so only taps outside it dismiss.
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null,
                ) { }
                .background(
                    Brush.verticalGradient(
                        listOf(
                            colorResource(id = by.a1.common.R.color.background_gradient_first_v3),
                            colorResource(id = by.a1.common.R.color.background_gradient_second_v3),
                        )
                    ),
                    shape = RoundedCornerShape(
                        topStart = 8.dp,
                        topEnd = 8.dp,
                        bottomEnd = 0.dp,
                        bottomStart = 0.dp,
                    ),
                )
                .padding(values),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // This is true if any action has an icon; for example, with icons [a, null] it is
            // true, and the second row gets a blank slot.
            val isIconsVisible = actions.mapNotNull { it.iconRes }.isNotEmpty()
            actions.forEach { bottomSheetItem ->
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 32.dp, vertical = 6.dp)
                        .clickable { bottomSheetItem.onClick() },
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // When no action has an icon, the slot and spacer are both skipped, so text
                    // starts right at the row's 32 dp padding.
                    if (isIconsVisible) {
                        // A row without an icon gets a transparent 24 dp box, so its text lines up
                        // with the text of rows that have icons.
                        bottomSheetItem.iconRes?.let { iconRes ->
                            Icon(
                                painter = painterResource(id = iconRes),
                                contentDescription = null,
                                modifier = Modifier.size(size = 24.dp),
                            )
                        } ?: Box(modifier = Modifier
                            .size(size = 24.dp)
                            .background(color = Color.Transparent)
                        )

                        // With the 24 dp slot, this puts every label 40 dp past the row's start
                        // padding.
                        Spacer(modifier = Modifier.width(width = 16.dp))
                    }
                    // The text's 16 dp vertical padding adds to the row's own 6 dp, which sets the
                    // height of each row.
                    Text(
                        text = bottomSheetItem.text,
                        modifier = Modifier.padding(vertical = 16.dp),
                        color = colorResource(id = R.color.white_v3),
                        style = MaterialTheme.typography.body2,
                    )
                }
            }
        }
    }
}

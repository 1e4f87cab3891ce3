/*
 * Draws a full-screen overlay whose bottom-aligned sheet of action rows slides up from below the
 * screen when first shown. Tapping the overlay calls onDismiss without any visual ripple, while
 * tapping a row runs only that action's onClick and leaves closing to the caller. The shared state
 * is one animated vertical offset, driven from the box height down to zero by a launched effect.
 */
package com.talnemex.smartphone.composable.widgets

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
import com.talnemex.common.ColorRes
import com.talnemex.common.dialog.bottombar.ActionsBottomBar
import com.talnemex.common.dialog.bottombar.ActionsBottomBar.Action
import theme.AppColors

/**
 * BottomSheet представляет собой нижнюю шторку со списком действий.
 *
 * @param actions Список действий [ActionsBottomBar.Action].
 * @param padding Внутренний отступ внутри шторки. Значение по умолчанию = [PaddingValues()].
 * @param onDismiss Обработчик закрытия шторки.
 */
@Composable
fun BottomSheet(
    actions: List<Action>,
    padding: PaddingValues = PaddingValues(),
    onDismiss: () -> Unit,
) {
    // The constraints scope supplies maxHeight as the starting offset. A tap anywhere in this
    // full-screen box that no action row consumes reaches onDismiss.
    BoxWithConstraints(
        modifier = Modifier
            .fillMaxSize()
            .noRippleClickable(onDismiss),
        contentAlignment = Alignment.BottomCenter
    ) {
        // The sheet starts below the visible area and slides up to its place.
        var target by remember { mutableStateOf(maxHeight) }
        // A change of target is animated over 300 ms. When target already equals the current
        // value, nothing moves.
        val offset by animateDpAsState(target, tween(durationMillis = 300))

        // Runs on first composition and again whenever actions is replaced by an unequal list.
        // Since target is already zero after the first run, a new list does not replay the slide,
        // and the unkeyed remember also ignores later changes of maxHeight.
        LaunchedEffect(key1 = actions) {
            target = 0.dp
        }

        // The column is bottom-aligned, so an offset equal to maxHeight pushes a sheet no taller
        // than the screen fully below it. The offset then moves it up to zero.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .offset(y = offset)
                .background(
                    brush = Brush.verticalGradient(
                        listOf(
                            colorResource(id = ColorRes.bottomSheetGradientStart),
                            colorResource(id = ColorRes.bottomSheetGradientEnd)
                        )
                    ),
                    shape = RoundedCornerShape(
                        topStart = 8.dp,
                        topEnd = 8.dp,
                        bottomStart = 0.dp,
                        bottomEnd = 0.dp
                    )
                )
                .padding(padding),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Computed once for the whole list so every row uses the same layout. For example,
            // with two actions of which only one has an icon, both titles start 72 dp into the
            // row: 32 dp padding plus a 24 dp slot plus a 16 dp gap.
            val hasIcons = actions.any { it.icon != null }
            actions.forEach {
                // Only the row's own click runs the action, and onDismiss is not called here.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 32.dp, vertical = 6.dp)
                        .clickable { it.onClick() },
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start
                ) {
                    // When no action has an icon, titles start right after the 32 dp horizontal
                    // padding.
                    if (hasIcons) {
                        val icon = it.icon
                        if (icon != null) {
                            Icon(
                                painter = painterResource(icon),
                                contentDescription = null,
                                modifier = Modifier.size(24.dp)
                            )

                        } else {
                            // An empty 24 dp slot keeps this title aligned with titles of rows
                            // that do have an icon.
                            Box(
                                Modifier
                                    .size(24.dp)
                                    .background(Color.Transparent)
                            )
                        }
                        Spacer(modifier = Modifier.width(16.dp))
                    }
                    // The 16 dp vertical text padding adds to the row's 6 dp to give each row its
                    // tap height.
                    Text(
                        text = it.title,
                        modifier = Modifier
                            .padding(vertical = 16.dp),
                        color = colorResource(id = AppColors.bottomSheetText),
                        style = MaterialTheme.typography.body1
                    )
                }
            }
        }
    }
}

/**
 * Расширение для создания Modifier, обрабатывающего нажатие без эффекта ripple.
 *
 * @param onDismiss Обработчик закрытия шторки.
 * @return созданный Modifier.
 */
private fun Modifier.noRippleClickable(onDismiss: () -> Unit): Modifier = composed {
    // Composed lets remember run at each place the modifier is used, so the interaction source
    // survives recomposition. Setting indication to null removes the ripple while keeping the
    // click.
    val interactionSource = remember { MutableInteractionSource() }
    Modifier
        .clickable(
            interactionSource = interactionSource,
            indication = null,
            onClick = { onDismiss() }
        )
}

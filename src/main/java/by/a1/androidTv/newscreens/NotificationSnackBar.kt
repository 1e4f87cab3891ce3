/*
 * Shows a notification bar at the bottom centre of a full-screen box for a GlobalNotificationUi,
 * with an icon, a bold message and a right-side element chosen by rightType: nothing, the timer
 * value as text, or an action button. When rightType is BUTTON, the full-screen box takes focus
 * and handles the Back direction through tvClickable, which calls hide and then frees focus. The
 * action button goes through onNotificationAction, which runs the notification's action before
 * hiding. Nothing is drawn while ui is null.
 */
package by.a1.androidTv.newscreens

import androidx.compose.ui.unit.dp
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Text

import by.a1.androidTv.newscreens.helper.image.ResourcePainterType
import by.a1.androidTv.newscreens.helper.image.rememberSafePainterResource
import by.a1.androidTv.newscreens.helper.manager.notification.GlobalNotificationUi
import by.a1.androidTv.newscreens.helper.manager.notification.NotificationRightType
import by.a1.uikit.helper.NewDimens
import by.a1.uikit.helper.scale
import by.a1.uikit.theme.paletteLowM
import by.a1.uikit.view.button.NewButton
import by.a1.uikit.view.modifier.dropShadowIfFocused
import by.a1.uikit.view.modifier.runIf
import by.a1.uikit.view.modifier.tvClickable
import by.a1.uikit.view.modifier.TvClickDirection

/**
 * The timer value is shown only for the TIMER type. The caller must supply hide, which both the
 * Back handler and the action button use to dismiss the bar.
 */
@Composable
fun NotificationSnackBar(
    ui: GlobalNotificationUi? = null,
    timer: Int? = null,
    backgroundColor: Color = paletteLowM,
    hide: () -> Unit,
) {
    ui?.also {
        var focusRequester = remember {
            FocusRequester()
        }
        val shape = MaterialTheme.shapes.medium
        // Keyed on rightType, so focus is requested only when the type changes. For BUTTON, focus
        // goes to the outer Box, which carries the Back click handler.
        LaunchedEffect(it.rightType) {
            if (it.rightType == NotificationRightType.BUTTON) {
                focusRequester.requestFocus()
            }
        }
        // Fills the whole screen so the Back handler applies to the full area, while the bar
        // itself is aligned to the bottom centre.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .focusRequester(focusRequester)
                .runIf(it.rightType == NotificationRightType.BUTTON) {
                    val interactionSource = remember {
                        MutableInteractionSource()
                    }
                    // Remembered per hide, so tvClickable gets the same lambda across
                    // recompositions until hide changes. Focus is freed after hide runs.
                    val onClick = remember<() -> Unit>(hide) {
                        {
                            hide()
                            focusRequester.freeFocus()
                        }
                    }
                    this.tvClickable(
                        direction = TvClickDirection.Back,
                        onClick = onClick,
                        interactionSource = interactionSource
                    )
                },
            contentAlignment = Alignment.BottomCenter
        ) {
            // The bar is capped at 70% of the screen width and shrinks to fit its content. The
            // shadow is always drawn, in the colour given by the notification type.
            Box(
                modifier = Modifier
                    .fillMaxWidth(0.7f)
                    .wrapContentWidth()
                    .padding(bottom = NewDimens.dp28.dp)
                    .dropShadowIfFocused(
                        true,
                        shape = shape,
                        color = it.type.shadowColor
                    )
                    .background(backgroundColor, shape)
            ) {
                Row(
                    modifier = Modifier
                        .padding(NewDimens.dp12.dp)
                        .wrapContentWidth(),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // weight(1f) gives the icon and message the width left over, so the timer or
                    // button on the right keeps its own size.
                    Row(
                        verticalAlignment = Alignment.CenterVertically,
                        modifier = Modifier
                            .wrapContentWidth()
                            .weight(1f)
                    ) {
                        // The scaled size is computed once and used for both the painter and the
                        // Image, so the two always match.
                        val iconSize = scale(NewDimens.dp36.dp)
                        Image(
                            painter = rememberSafePainterResource(
                                it.type.iconRes,
                                type = ResourcePainterType.ICON,
                                width = iconSize,
                                height = iconSize
                            ),
                            contentDescription = it.type.name,
                            modifier = Modifier.size(iconSize)
                        )
                        Spacer(modifier = Modifier.width(NewDimens.dp20.dp))
                        Text(
                            text = it.message,
                            style = MaterialTheme.typography.bodyMedium.copy(fontWeight = FontWeight.Bold),
                        )
                    }
                    when (it.rightType) {
                        NotificationRightType.EMPTY -> Unit
                        NotificationRightType.TIMER -> {
                            Spacer(modifier = Modifier.width(NewDimens.dp20.dp))
                            // A null timer shows an empty string. For example, timer 5 shows "5".
                            Text(
                                text = timer?.toString().orEmpty(),
                                style = MaterialTheme.typography.bodyMedium.copy(fontWeight = FontWeight.Bold),
                            )
                        }

                        NotificationRightType.BUTTON -> {
                            // The button appears only when actionText is non-null and not blank.
                            // Otherwise the right side stays empty, but the Back handler on the
                            // outer Box still applies.
                            it.actionText?.takeIf { it.isNotBlank() }?.let {
                                Spacer(modifier = Modifier.width(NewDimens.dp20.dp))
                                // Remembered per ui and hide, so the button keeps the same click
                                // lambda while neither changes.
                                val onClick = remember(ui, hide) {{ onNotificationAction(ui, hide, focusRequester) } }
                                NewButton(text = it, onClick = onClick)
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * Runs the action, then hide, then frees focus. When ui.action is null, none of these steps run,
 * so the bar stays visible.
 */
fun onNotificationAction(
    ui: GlobalNotificationUi,
    hide: () -> Unit,
    focusRequester: FocusRequester
) {
    ui.action?.run {
        invoke()
        hide()
        focusRequester.freeFocus()
    }
}

/*
 * Draws the reminder button's content as a 20dp tinted reminder icon. When the screen is not
 * scrolled, a label follows the icon and shows the reminder-on or reminder-off string according to
 * event.info.hasReminder. The row wraps its content and animates size changes over 500 ms, so the
 * button shrinks smoothly when the label is hidden on scroll.
 */
package com.talnemex.smartphone.screens.programDetails

import androidx.compose.animation.animateContentSize
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import by.a1.common.content.events.items.ProgramEventItem
import resources.AppColors
import resources.AppIcons
import resources.StringResources

@Composable
internal fun RemindButtonContent(
    isScrolled: Boolean,
    event: ProgramEventItem
) {
    Row(
        modifier = Modifier
            .wrapContentSize()
            .animateContentSize(animationSpec = tween(500))
    ) {
        Icon(
            painter = painterResource(AppIcons.remindIcon),
            contentDescription = null,
            modifier = Modifier.size(20.dp).wrapContentWidth(),
            tint = colorResource(AppColors.remindIconTint)
        )
        // When scrolled, only the icon remains and the reminder on or off state is not shown.
        if (!isScrolled) {
            Text(
                text = stringResource(
                    if (event.info.hasReminder)
                        StringResources.reminderOn
                    else
                        StringResources.reminderOff
                ),
                modifier = Modifier.padding(
                    start = 8.dp
                )
            )
        }
    }
}

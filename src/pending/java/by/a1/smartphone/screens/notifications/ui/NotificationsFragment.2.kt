/*
 * Renders one clickable notification card in Jetpack Compose: a fixed-height rounded box with a
 * text column on the left and a tinted arrow on the right. The caller supplies the texts, whether
 * the outline is drawn, and the click handler, which covers the whole card. Blank texts are
 * dropped rather than shown as empty lines, and the description always takes a fixed five-line
 * height.
 */
package by.a1.smartphone.screens.notifications.ui

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.sp

import by.a1.common.composable.Dimens
import by.a1.common.utils.runIf
import by.a1.smartphone.R

@Composable
private fun NotificationItem(
    title: String,
    description: String,
    hasBorder: Boolean,
    onClick: () -> Unit,
) {
    // This colour is used for both the optional border and the arrow tint, so the two always
    // match.
    val borderColor = colorResource(R.color.action_v3)
    val descriptionColor = colorResource(R.color.light_purple_v3)

    // The background and the border share this shape, so the fill and the outline have the same
    // corners.
    val shape = RoundedCornerShape(Dimens.dimen10dp)

    // Padding comes last in the chain, so it insets the content inside the background and border
    // rather than adding space outside the card.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(Dimens.dimen120dp)
            .clickable(onClick = onClick)
            .background(colorResource(R.color.input_background_v3), shape)
            .runIf(hasBorder) { border(BorderStroke(Dimens.defaultBorderStrokeWidth, borderColor), shape) }
            .padding(horizontal = Dimens.dimen10dp, vertical = Dimens.dimen12dp),
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // weight(1f) gives the text column all the width the 20dp arrow leaves, and the end
            // padding keeps long text from touching the arrow.
            Column(
                modifier = Modifier
                    .weight(1f)
                    .padding(end = Dimens.dimen12dp),
                verticalArrangement = Arrangement.spacedBy(Dimens.dimen2dp),
                horizontalAlignment = Alignment.Start,
            ) {
                // An empty or whitespace-only title is skipped entirely, so the description moves
                // to the top of the column.
                if (title.isNotBlank()) {
                    Text(
                        text = title,
                        style = MaterialTheme.typography.h6.copy(
                            color = Color.White,
                            fontWeight = FontWeight.Normal,
                            fontSize = 16.sp,
                            letterSpacing = 0.sp,
                            lineHeight = 16.sp,
                        ),
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                    )
                }

                // With minLines and maxLines both 5, the description always takes five 14sp lines,
                // about 70sp, whether its text is short or long. Text past the fifth line ends in
                // an ellipsis.
                if (description.isNotBlank()) {
                    Text(
                        text = description,
                        style = MaterialTheme.typography.body2.copy(
                            color = descriptionColor,
                            fontWeight = FontWeight.Normal,
                            fontSize = 14.sp,
                            letterSpacing = 0.sp,
                            lineHeight = 14.sp,
                        ),
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 5,
                        minLines = 5,
                    )
                }
            }

            // The arrow is only decoration. The click is handled by the whole Box, not by this
            // image.
            Image(
                painter = painterResource(R.drawable.ad_skip_arrow),
                contentDescription = "Arrow right",
                modifier = Modifier.size(Dimens.dimen20dp),
                colorFilter = ColorFilter.tint(color = borderColor),
            )
        }
    }
}

/*
 * Picks the image, aspect ratio, focus scale and title style for each kind of card, and draws card
 * progress bars and title icons. Both progress kinds end in one draw callback: a static value is
 * passed straight through, while a time interval is recomputed from network time and animated. The
 * modifier overload fills that callback with a linear indicator tinted from the theme.
 */
package com.talnemex.common.composable.carditem

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.Image as ComposeImage
import androidx.compose.material.LinearProgressIndicator
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle

import com.talnemex.common.DrawableRes
import com.talnemex.common.content.Progress
import com.talnemex.common.content.cardCollection.CardLayoutType
import com.talnemex.common.content.cards.CardInfo
import com.talnemex.common.content.cards.CardItem
import com.talnemex.common.content.images.Image
import com.talnemex.common.helpers.time.Ntp

import java.util.Date

import kotlinx.coroutines.delay

fun CardItem.getCardImage(): Image? {
    return when (this) {
        is CardItem.Horizontal.Common -> {
            // Common horizontal cards fall back to the card icon when they have no 16:9 image.
            val imageOrNull = cardInfo.contentImage.card16By9
            imageOrNull ?: cardInfo.cardIcon.getImage(true)
        }
        is CardItem.Vertical -> cardInfo.contentImage.card2By3
        is CardItem.Square,
        is CardItem.Person -> cardInfo.contentImage.card1By1
        is CardItem.Horizontal.News,
        is CardItem.Horizontal.Playable,
        is CardItem.News -> cardInfo.contentImage.card16By9
        is CardItem.Page -> cardInfo.contentImage.card3By1
    }
}

/**
 * Ratios are written as width over height, so 16f / 9 is about 1.78 and 2f / 3 is about 0.67.
 */
fun CardLayoutType.getAspectRatio(): Float {
    return when (this) {
        CardLayoutType.HORIZONTAL,
        CardLayoutType.EXTENDED_NEWS,
        CardLayoutType.NEWS,
        CardLayoutType.NEWS_WITHOUT_PICTURE -> 16f / 9

        CardLayoutType.VERTICAL -> 2f / 3
        CardLayoutType.SQUARE,
        CardLayoutType.PERSON -> 1f
        CardLayoutType.PAGE -> 3f
    }
}

/**
 * Page cards grow less on focus than every other card kind (1.05 against 1.12).
 */
fun CardItem.getFocusScale() = when (this) {
    is CardItem.Page -> 1.05f
    else -> 1.12f
}

@Composable
fun CardLayoutType.titleStyle(): TextStyle = when(this) {
    CardLayoutType.PAGE -> MaterialTheme.typography.b()
    CardLayoutType.PERSON -> MaterialTheme.typography.c()
    else -> MaterialTheme.typography.e()
}

/**
 * Draws linear indicator for a card
 *
 * @receiver Progress object with progress bar info
 */
@Composable
fun Progress.LinearIndicator(modifier: Modifier) {
    LinearIndicator {
        LinearProgressIndicator(
            progress = it,
            modifier,
            color = MaterialTheme.colors.j(),
        )
    }
}

@Composable
fun Progress.LinearIndicator(Draw: @Composable (Float) -> Unit) {
    // Any other progress kind draws nothing.
    when (this) {
        is Progress.Static -> Draw(progressPercent)
        is Progress.Dynamic -> DynamicProgress(
            interval.start,
            interval.end,
            Draw
        )
        else -> {}
    }
}

@Composable
private fun DynamicProgress(start: Date, end: Date, Draw: @Composable (Float) -> Unit) {
    // Progress is measured against Ntp time rather than the device clock.
    val ntp = Ntp.getInstance(LocalContext.current)
    var progressValue by remember { mutableStateOf(0f) }

    // Recalculates the progress every 5 seconds until the interval is over
    LaunchedEffect(start, end) {
        while (true) {
            // With a 10:00 to 11:00 interval at 10:15, this gives 900000 / 3600000 = 0.25. Before
            // the start the value clamps to 0, and after the end it clamps to 1.
            progressValue =
                ((ntp.currentTimeMillis() - start.time).toFloat() / (end.time - start.time)).coerceIn(0f, 1f)
            // The loop and the effect end once the interval is complete, so no more polling
            // happens after that.
            if (progressValue == 1f) break
            delay(5000L)
        }
    }

    // Animating hides the jumps between the 5-second updates.
    val animatedProgress by animateFloatAsState(targetValue = progressValue)
    Draw(animatedProgress)
}

@Composable
fun CardInfo.TitleIcon(modifier: Modifier) {
    // A non-null reminder flag always wins. The highlight icon is used only when hasReminder is
    // null.
    val iconId = hasReminder?.let { if (it) DrawableRes.reminderOn else DrawableRes.reminderOff }
        ?: if (modification == CardInfo.Modification.HIGHLIGHT) DrawableRes.highlight else null
    // When no icon applies, nothing is composed.
    iconId?.let {
        ComposeImage(
            painter = painterResource(iconId),
            contentDescription = null,
            modifier = modifier,
            colorFilter = ColorFilter.tint(MaterialTheme.colors.g())
        )
    }
}

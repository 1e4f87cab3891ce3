/*
 * Maps card layout types and card items to sizes, background aspect ratios, title styles and a
 * scale factor, and picks each card variant's background image. It also draws progress bars.
 * Static progress is drawn as is. Event items and dynamic progress go through DynamicProgress,
 * which polls an NTP-backed clock to compute how much of a start–end interval has elapsed and
 * animates each change. TitleIcon picks a reminder or highlight icon from card info, or draws
 * nothing.
 */
package by.a1.common.composable.carditem

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.Image
import androidx.compose.material.LinearProgressIndicator
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import by.a1.common.R
import by.a1.common.content.Progress
import by.a1.common.content.cardCollection.CardLayoutType
import by.a1.common.content.cards.CardInfo
import by.a1.common.content.cards.CardItem
import by.a1.common.content.events.items.ProgramEventItem
import by.a1.common.content.events.items.RawEventItem
import by.a1.common.content.images.Image
import by.a1.common.helpers.time.Ntp
import kotlinx.coroutines.delay
import java.util.Date

/**
 * Width depends only on the card's layout type, so cards of the same type always match in width.
 */
fun CardItem.cardWidth(): Dp = type.cardWidth()

fun CardLayoutType.cardWidth(): Dp =
    when (this) {
        CardLayoutType.HORIZONTAL,
        CardLayoutType.NEWS_WITHOUT_PICTURE,
        CardLayoutType.NEWS,
        CardLayoutType.EXTENDED_NEWS,
        -> 194.dp

        CardLayoutType.VERTICAL -> 140.dp

        CardLayoutType.SQUARE,
        CardLayoutType.PERSON,
        -> 123.dp

        CardLayoutType.PAGE -> 335.dp
    }

/**
 * Width-to-height ratio matching the image that backgroundImage picks: 1.78 for 16:9, 2f/3 for
 * 2:3, 1 for square and 3 for 3:1 pages.
 */
fun CardLayoutType.backgroundRatio(): Float =
    when (this) {
        CardLayoutType.HORIZONTAL,
        CardLayoutType.NEWS_WITHOUT_PICTURE,
        CardLayoutType.NEWS,
        CardLayoutType.EXTENDED_NEWS,
        -> 1.78f

        CardLayoutType.VERTICAL -> 2f / 3

        CardLayoutType.SQUARE,
        CardLayoutType.PERSON,
        -> 1f

        CardLayoutType.PAGE -> 3f
    }

fun CardItem.backgroundImage(): Image? =
    when (this) {
        is CardItem.Horizontal.Common -> {
            // When the card has no 16:9 image, it falls back to the card icon, so a horizontal
            // card can still show a background.
            cardInfo.contentImage.card16By9 ?: cardInfo.cardIcon.getImage(true)
        }

        is CardItem.Vertical -> {
            cardInfo.contentImage.card2By3
        }

        is CardItem.Square,
        is CardItem.Person,
        -> {
            cardInfo.contentImage.card1By1
        }

        is CardItem.Horizontal.News,
        is CardItem.Horizontal.Playable,
        is CardItem.News,
        -> {
            cardInfo.contentImage.card16By9
        }

        is CardItem.Page -> {
            cardInfo.contentImage.card3By1
        }
    }

@Composable
fun CardLayoutType.titleStyle(): TextStyle =
    when (this) {
        CardLayoutType.PERSON -> MaterialTheme.typography.body2
        CardLayoutType.PAGE -> MaterialTheme.typography.body1
        else -> MaterialTheme.typography.caption
    }

fun CardItem.multi(): Float = if (this is CardItem.Page) 1.05f else 1.12f

@Composable
fun RawEventItem.LinearIndicator(draw: @Composable (progress: Float) -> Unit) {
    // Event items pass their own start and end, so the bar follows the clock rather than a stored
    // percentage.
    DynamicProgress(startAt, endAt, draw)
}

@Composable
fun ProgramEventItem.LinearIndicator(draw: @Composable (progress: Float) -> Unit) {
    DynamicProgress(startAt, endAt, draw)
}

@Composable
fun Progress.LinearIndicator(draw: @Composable (progress: Float) -> Unit) {
    // Static progress is drawn once with its fixed value, with no polling or animation.
    when (this) {
        is Progress.Static -> draw(progressPercent)
        is Progress.Dynamic -> DynamicProgress(interval.start, interval.end, draw)
    }
}

@Composable
private fun DynamicProgress(
    start: Date,
    end: Date,
    content: @Composable (progress: Float) -> Unit,
) {
    val ntp = Ntp.getOrCreate(LocalContext.current)
    // The loop is keyed on start and end, so it restarts with the new interval whenever either
    // changes.
    val progressValue = remember { mutableFloatStateOf(0f) }
    // Refresh the elapsed fraction every 5 seconds until the interval is over
    LaunchedEffect(start, end) {
        while (true) {
            // Dividing as a float keeps the fraction from being truncated. For example, start
            // 10:00, end 11:00 and now 10:15 give 900000 / 3600000 = 0.25. Times before the start
            // clamp to 0, and times after the end clamp to 1.
            progressValue.floatValue = (ntp.currentTimeMillis - start.time).div((end.time - start.time).toFloat()).coerceIn(0.0f, 1.0f)
            // Once the interval is over, polling stops and the value stays at 1.
            if (progressValue.floatValue == 1f) return@LaunchedEffect
            delay(5000)
        }
    }

    // Animating toward each 5-second sample makes the bar glide instead of jumping.
    val progress by animateFloatAsState(targetValue = progressValue.floatValue, label = "")
    content(progress)
}

@Composable
fun Progress.LinearIndicator(modifier: Modifier) {
    // Reuses the lambda overload, so static and dynamic progress both reach the same indicator.
    LinearIndicator { progress ->
        LinearProgressIndicator(progress = progress, modifier = modifier, color = MaterialTheme.colors.primary)
    }
}

@Composable
fun CardInfo.TitleIcon(modifier: Modifier) {
    val iconRes =
        when {
            // A non-null hasReminder takes priority over the highlight case: true shows the "on"
            // icon, and false shows the "off" icon.
            hasReminder != null -> if (hasReminder!!) R.drawable.ic_reminder_on else R.drawable.ic_reminder_off
            modification == CardInfo.Modification.HIGHLIGHT -> R.drawable.ic_catchup
            else -> null
        }

    // When neither case applies, the icon is null and nothing is composed.
    iconRes?.let {
        Image(
            painter = painterResource(it),
            contentDescription = null,
            modifier = modifier,
            colorFilter = ColorFilter.tint(MaterialTheme.colors.onPrimary),
        )
    }
}

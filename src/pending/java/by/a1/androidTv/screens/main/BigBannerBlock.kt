/*
 * Renders the main-screen big banner carousel for a TV layout, with an optional countdown overlay
 * and the pieces that draw one banner card. BigBannerBlock keeps a virtual index into an
 * effectively endless LazyRow and reduces it modulo the item count to pick the real item. The
 * index advances from external move commands, from a per-item rotation delay, and is read when a
 * click flag is raised. A click either opens a channel through TvXHelper or navigates to the item.
 * BannerTimerContainer and BannerTimer show the time left to an event start with a one-second
 * CountDownTimer, and the rest draw blinking separators, time cells, the card image and text
 * block, a button and tab indicators.
 */
package by.a1.androidTv.screens.main

import android.net.Uri
import android.os.CountDownTimer
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shadow
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import by.a1.androidTv.R
import by.a1.common.composable.EnableScroll
import by.a1.androidTv.screens.base.Loading
import by.a1.androidTv.screens.base.helper.MainPageLoadingDialogCommand
import by.a1.androidTv.screens.base.helper.TvXHelper
import by.a1.androidTv.screens.main.data.Pages
import by.a1.androidTv.screens.main.menu.components.state.MenuSubpagesState
import by.a1.androidTv.screens.main.menu.components.state.MenuTvChannelsState
import by.a1.androidTv.screens.main.menu.components.state.MenuTvState
import by.a1.androidTv.screens.main.menu.components.state.MenuUiState
import by.a1.androidTv.screens.main.viewmodels.MainAndroidTvViewModel
import by.a1.androidTv.screens.model.BannerTimerData
import by.a1.common.composable.Dimens
import by.a1.common.content.ContentIdentity
import by.a1.common.content.ContentType
import by.a1.common.content.banners.items.BannerTimer
import by.a1.common.content.banners.items.BigBannerItem
import by.a1.common.content.banners.items.TextBlockPosition
import by.a1.common.content.images.Image
import by.a1.common.utils.runIf
import by.a1.commonUtils.time.DateFormatHelper

import coil.compose.rememberAsyncImagePainter
import coil.request.ImageRequest
import coil.size.Size

import java.util.Locale

import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.flow.SharedFlow

/**
 * Height-to-width ratio of a banner card, used both for layout height and for the requested image
 * size; a 1280 px wide banner gets a 548 px tall image (1280 × 0.428125).
 */
private const val bigBannerAspectRatio = 0.428125f
private val bannerRoundedCorner = RoundedCornerShape(10.dp)

/**
 * Shows the carousel, or a single static card when there is exactly one item. The virtual index is
 * the shared state: the move-command collector, the auto-rotation effect, the click handler, the
 * focus flag of each card and the timer key all read or write it. The click flag is written from
 * outside and reset here after it is handled. Menu and view-model states are only passed through
 * to TvXHelper when a channel deeplink is opened.
 */
@Composable
fun BigBannerBlock(
    items: List<BigBannerItem>,
    isFocused: Boolean,
    bannerMoveCommand: SharedFlow<Int>,
    bigBannerItemWasClicked: MutableState<Boolean>,
    bannerWidth: Int,
    mainAndroidTvViewModel: MainAndroidTvViewModel,
    menuPages: List<Pages>,
    focusedMenuIndex: MutableIntState,
    currentMenuPageId: MutableState<String>,
    menuUiState: MutableState<MenuUiState>,
    menuTvState: MutableState<MenuTvState>,
    menuTvChannelsState: MutableState<MenuTvChannelsState>,
    menuSubPageState: MutableState<MenuSubpagesState>,
) {
    // Start in the middle of the "infinite" row, aligned to the first item
    val indexOfItem = rememberSaveable(items.size) { mutableIntStateOf(Int.MAX_VALUE / 2 / items.size * items.size) }
    // Row scroll state handed to EnableScroll together with the virtual index.
    val listState = rememberLazyListState()
    val router = LocalRouter.current
    // Card width is 80% of the block width, for example 1000 → 800.dp; remember has no key, so the
    // value comes from the first composition.
    val bannerWidthDp = remember { derivedStateOf { 0.8f * bannerWidth.dp } }

    val scope = rememberCoroutineScope()

    // Keyed on Unit, so it runs once per entry into composition. It clears a stale click flag
    // first, then suspends in collect for the block's lifetime, adding each emitted offset (for
    // example −1 or +1) to the virtual index.
    LaunchedEffect(Unit) {
        bigBannerItemWasClicked.value = false
        bannerMoveCommand.collect { indexOfItem.intValue += it }
    }

    // Restarts on every index change, so a manual move cancels the pending delay and the new
    // item's delay starts from zero. An item whose rotationDelayMs is null stops auto-rotation
    // until the index is changed some other way.
    LaunchedEffect(indexOfItem.intValue) {
        val currentItem = items[indexOfItem.intValue % items.size]
        val rotationDelay = currentItem.rotationDelayMs
        rotationDelay?.let {
            delay(it)
            indexOfItem.intValue += 1
        }
    }

    // Keyed on the click flag, so it runs once when the flag turns true and once more when it is
    // reset. The second run sees false and only writes false again.
    LaunchedEffect(bigBannerItemWasClicked.value) {
        if (bigBannerItemWasClicked.value) {
            val currentBannerItem = items[indexOfItem.intValue % items.size]
            val deeplink = currentBannerItem.deeplink
            val scheme = deeplink?.let { Uri.parse(deeplink) }?.lastPathSegment ?: ""
            val host = deeplink?.let { Uri.parse(deeplink) }?.host
            if (host == "channels") {
                // The loading dialog is shown before TvXHelper starts and is hidden only through
                // its onFinish callback.
                mainAndroidTvViewModel.sendMainPageLoadingDialogCommand(MainPageLoadingDialogCommand.Show)
                val contentIdentity = ContentIdentity(
                    id = scheme,
                    type = ContentType.CHANNELS,
                )

                TvXHelper.openTvX(
                    contentIdentity = contentIdentity,
                    viewModel = mainAndroidTvViewModel,
                    menuPages = menuPages,
                    cRouter = router,
                    scope = scope,
                    focusedMenuIndex = focusedMenuIndex,
                    menuUiState = menuUiState,
                    menuTvState = menuTvState,
                    menuTvChannelsState = menuTvChannelsState,
                    menuSubPageState = menuSubPageState,
                    currentMenuPageId = currentMenuPageId,
                    onFinish = {
                        mainAndroidTvViewModel.sendMainPageLoadingDialogCommand(MainPageLoadingDialogCommand.Hide)
                    }
                )
            } else {
                // Any other host, or no deeplink, hands the whole item to the router.
                router.navigate(currentBannerItem)
            }

        }
        // The reset runs after either branch, so the next click raises the flag from false again
        // and retriggers the effect.
        bigBannerItemWasClicked.value = false
    }

    EnableScroll(listState, indexOfItem.intValue, false)

    // Recomputed whenever the list or the virtual index changes. With one item the modulo is
    // skipped and the first item is used directly.
    val currentBannerItem = remember(items, indexOfItem.intValue) {
        mutableStateOf(
            if (items.size == 1) items.first() else items[(indexOfItem.intValue % items.size)],
        )
    }

    Box(
        modifier = Modifier
            .padding(top = Dimens.dimen40dp, bottom = Dimens.dimen16dp)
            .width(bannerWidth.dp),
        contentAlignment = Alignment.Center,
    ) {
        // The single-item path has no scrolling row and no timer overlay.
        if (items.size == 1) {
            items.first().BigBanner((bannerWidth.dp) * 0.8f, bannerWidth, isFocused)
        } else {
            LazyRow(
                modifier = Modifier
                    .fillMaxWidth(),
                state = listState,
                horizontalArrangement = Arrangement.spacedBy(Dimens.dimen36dp),
            ) {
                // Int.MAX_VALUE virtual slots make the row appear endless. Slot n shows item n %
                // size, and only the slot equal to the virtual index gets focus, so with 3 items
                // slot 1073741824 shows item 1.
                items(Int.MAX_VALUE) { index ->
                    items[index % items.size].BigBanner(
                        width = bannerWidthDp.value,
                        widthPx = bannerWidth,
                        isFocused = isFocused && index == indexOfItem.intValue,
                    )
                }
            }
            // The key is built from the real position, not the virtual index, so BannerTimer
            // resets its countdown when a different item comes into view. Items at the same real
            // position always share a key.
            val timerKey = "timer_${indexOfItem.intValue % items.size}"
            // The overlay takes the title, subtitle and timer of the current item. The subtitle is
            // passed through, but BannerTimerContainer does not draw it.
            BannerTimerContainer(
                modifier = Modifier
                    .padding(bottom = 215.dp)
                    .align(Alignment.BottomCenter),
                timer = currentBannerItem.value.timer,
                title = currentBannerItem.value.bigScreenTextBlock?.title ?: "",
                subtitle = currentBannerItem.value.bigScreenTextBlock?.subtitle ?: "",
                timerKey = timerKey,
            )
        }
    }
}

/**
 * Draws the countdown panel over the carousel with a three-colour gradient, a title of up to two
 * lines, and BannerTimer beneath it. It renders nothing unless the show_banner_timer resource is
 * true and the item has a timer.
 */
@Composable
private fun BannerTimerContainer(
    modifier: Modifier,
    timer: BannerTimer?,
    title: String,
    subtitle: String,
    timerKey: String,
) {
    val context = LocalContext.current
    // A resource boolean, so the overlay can be switched on or off per build configuration without
    // code changes.
    val timerEnable = context.resources.getBoolean(R.bool.show_banner_timer)
    if (timerEnable && timer != null) {
        Box(
            modifier = modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .defaultMinSize(minHeight = 140.dp)
                .background(
                    Brush.linearGradient(
                        listOf(
                            colorResource(R.color.banner_belta_timer_gradient_first_color),
                            colorResource(R.color.banner_belta_timer_gradient_second_color),
                            colorResource(R.color.banner_belta_timer_gradient_third_color),
                        ),
                    ),
                ),
            contentAlignment = Alignment.TopStart,
        ) {
            Column(
                modifier = Modifier
                    .padding(16.dp)
                    .align(Alignment.Center),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Text(
                    text = title,
                    color = colorResource(R.color.dark_on_background),
                    fontSize = 24.sp,
                    fontWeight = FontWeight.SemiBold,
                    textAlign = TextAlign.Center,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2,
                    style = MaterialTheme.typography.h5,
                )

                BannerTimer(
                    startDate = timer.eventStartDate,
                    timerKey = timerKey,
                )
            }
        }
    }
}

/**
 * Fades content in and out with 500 ms fades, flipping the visibility state once per second after
 * an initial one-second wait. The state can be supplied by the caller so that several instances
 * share it. A caller that passes blinking = false starts no toggling loop and only follows
 * whatever state it was given. The loop ends when the effect is cancelled, because delay throws on
 * cancellation.
 */
@Composable
fun BlinkingAnimation(
    width: Dp,
    isVisible: MutableState<Boolean> = remember { mutableStateOf(true) },
    blinking: Boolean = true,
    content: @Composable AnimatedVisibilityScope.() -> Unit,
) {
    if (blinking) {
        LaunchedEffect(Unit) {
            if (!isActive) return@LaunchedEffect
            delay(1000)
            while (true) {
                isVisible.value = !isVisible.value
                if (!isActive) break
                delay(1000)
            }
        }
    }
    Box(
        modifier = Modifier.width(width),
        contentAlignment = Alignment.TopStart,
    ) {
        AnimatedVisibility(
            visible = isVisible.value,
            enter = fadeIn(animationSpec = tween(500)),
            exit = fadeOut(animationSpec = tween(500)),
            content = content,
        )
    }
}

/**
 * A colon separator that blinks through BlinkingAnimation. Passing one state to several separators
 * keeps them in step.
 */
@Composable
private fun DoubleDotsText(isVisible: MutableState<Boolean>, blinking: Boolean = true) {
    BlinkingAnimation(
        width = 5.dp,
        isVisible = isVisible,
        blinking = blinking,
        content = {
            Text(
                text = ":",
                color = colorResource(R.color.dark_on_background),
                fontSize = 38.sp,
            )
        },
    )
}

/**
 * A number with an optional uppercase unit label under it. With allowWrap the cell is at least
 * 70.dp but grows for wide values such as a three-digit day count. Otherwise it is fixed at 70.dp.
 * An empty unit string omits the label.
 */
@Composable
private fun TimeText(value: String, units: String, allowWrap: Boolean = false) {
    val minWidth = 70.dp
    val modifier = if (allowWrap) {
        Modifier
            .defaultMinSize(minWidth = minWidth)
            .wrapContentWidth()
    } else {
        Modifier.width(minWidth)
    }
    Column(
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.Start,
    ) {
        Text(
            text = value,
            modifier = modifier,
            color = colorResource(R.color.dark_on_background),
            fontSize = 38.sp,
            fontWeight = FontWeight.Medium,
            textAlign = TextAlign.Center,
            maxLines = 1,
            style = MaterialTheme.typography.h4.copy(
                letterSpacing = 0.sp,
            ),
        )
        if (units.isNotEmpty()) {
            Text(
                text = units.uppercase(),
                modifier = modifier,
                color = colorResource(R.color.dark_on_background),
                fontWeight = FontWeight.Medium,
                textAlign = TextAlign.Center,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = MaterialTheme.typography.subtitle2.copy(
                    letterSpacing = 0.sp,
                ),
            )
        }
    }
}

/**
 * Milliseconds from now until the parsed target time, clamped so that a time already in the past
 * yields 0 rather than a negative value.
 */
private fun calculateTimeDifference(targetTime: String): Long {
    val target = DateFormatHelper.parseDateString(targetTime, null).time
    val current = System.currentTimeMillis()
    val diff = target - current
    return if (diff < 0) 0 else diff
}

/**
 * Splits the remaining time into days, hours, minutes and seconds and ticks it down once per
 * second. It shows a blinking "live" marker once everything reaches zero. State is remembered per
 * timerKey, so switching banners recalculates the start value from startDate.
 */
@Composable
private fun BannerTimer(startDate: String, timerKey: String) {
    // Seeded from the current clock so the first frame is correct before the CountDownTimer
    // delivers its first tick.
    val bannerTimerData = remember(timerKey) {
        BannerTimerData(
            timeDifference = mutableLongStateOf(calculateTimeDifference(startDate)),
            countDownTimer = null,
        )
    }

    val dayMs = 86_400_000L
    // For example, 90,061,000 ms remaining gives 1 day, then 1 hour from the remainder after whole
    // days, 1 minute from the remainder after whole hours, and 1 second.
    val days = bannerTimerData.timeDifference.value / dayMs
    val hourMs = 3_600_000L
    val hours = bannerTimerData.timeDifference.value % dayMs / hourMs
    val minuteMs = 60_000L
    val minutes = bannerTimerData.timeDifference.value % hourMs / minuteMs
    val seconds = bannerTimerData.timeDifference.value % minuteMs / 1000

    // Each unit label is chosen by its own count, so the plural form matches the number shown next
    // to it.
    val bannerTimerDays = pluralStringResource(R.plurals.banner_timer_days, days.toInt())
    val bannerTimerHours = pluralStringResource(R.plurals.banner_timer_hours, hours.toInt())
    val bannerTimerMinutes = pluralStringResource(R.plurals.banner_timer_minutes, minutes.toInt())
    val bannerTimerSeconds = pluralStringResource(R.plurals.banner_timer_seconds, seconds.toInt())

    var countDownTimer: CountDownTimer? = null

    // One timer per key. Android's CountDownTimer calls onTick on the main thread, and writing the
    // remaining milliseconds into snapshot state triggers recomposition. A remaining time of zero
    // makes start() call onFinish at once, which shows the live state.
    LaunchedEffect(timerKey) {
        countDownTimer?.cancel()
        val remainingMs = calculateTimeDifference(startDate)
        countDownTimer = object : CountDownTimer(remainingMs, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                bannerTimerData.timeDifference.value = millisUntilFinished
            }

            override fun onFinish() {
                bannerTimerData.timeDifference.value = 0L
            }
        }
        bannerTimerData.countDownTimer = countDownTimer
        countDownTimer?.start()
        try {
            // Holding the effect suspended keeps the finally block pending, so the timer is
            // cancelled when the key changes or the composable leaves composition. Without this,
            // ticks would keep writing to state that is no longer shown.
            awaitCancellation()
        } finally {
            countDownTimer?.cancel()
        }
    }

    // Reached when the event start has passed or the countdown finished: a blinking red dot and
    // the uppercase live label replace the digits.
    if (days == 0L && hours == 0L && minutes == 0L && seconds == 0L) {
        Row(
            modifier = Modifier.padding(
                top = 16.dp,
            ),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            BlinkingAnimation(
                width = 14.dp,
                content = {
                    Box(
                        modifier = Modifier
                            .size(10.dp)
                            .background(color = Color.Red, shape = CircleShape),
                    )
                },
            )

            Text(
                text = stringResource(R.string.banner_timer_live).uppercase(),
                modifier = Modifier.wrapContentWidth(),
                color = colorResource(R.color.dark_on_background),
                fontSize = 18.sp,
                fontWeight = FontWeight.Normal,
                textAlign = TextAlign.Center,
                maxLines = 1,
                style = MaterialTheme.typography.h6.copy(
                    letterSpacing = 0.sp,
                ),
            )
        }
    } else {
        Row(
            horizontalArrangement = Arrangement.spacedBy(5.dp),
            verticalAlignment = Alignment.Top,
        ) {
            // One visibility state shared by every separator in the row, so all colons fade
            // together.
            val dotsVisible = remember { mutableStateOf(true) }

            when {
                // With at least one day left it shows days : hours : minutes, for example 1d 2h 5m
                // as "1 : 2 : 5". The second separator passes blinking = false, so only one loop
                // toggles the shared state. Two loops would each flip the same state every second.
                days > 0 && hours >= 0 && minutes >= 0 -> {
                    TimeText(days.toString(), bannerTimerDays, true)
                    DoubleDotsText(dotsVisible)
                    TimeText(hours.toString(), bannerTimerHours)
                    DoubleDotsText(dotsVisible, false)
                    TimeText(minutes.toString(), bannerTimerMinutes)
                }

                // Under a day with whole hours it shows hours : minutes. This layout is the same
                // as the next branch and is listed separately only for the minutes == 0 case.
                hours > 0 && minutes == 0L -> {
                    TimeText(hours.toString(), bannerTimerHours)
                    DoubleDotsText(dotsVisible)
                    TimeText(minutes.toString(), bannerTimerMinutes)
                }

                hours > 0 && minutes > 0 -> {
                    TimeText(hours.toString(), bannerTimerHours)
                    DoubleDotsText(dotsVisible)
                    TimeText(minutes.toString(), bannerTimerMinutes)
                }

                // Under an hour it shows minutes : seconds, and under a minute (the next branch)
                // only the seconds.
                minutes > 0 -> {
                    TimeText(minutes.toString(), bannerTimerMinutes)
                    DoubleDotsText(dotsVisible)
                    TimeText(seconds.toString(), bannerTimerSeconds)
                }

                minutes == 0L && seconds > 0 -> {
                    TimeText(seconds.toString(), bannerTimerSeconds)
                }

                else -> {}
            }
        }
    }
}

/**
 * Draws one card sized width × width·ratio, zoomed to 105% and bordered while focused. Its image
 * is loaded with Coil at widthPx. When the item has no timer, a text block is aligned by
 * textBlockPosition and holds ratings, a logo or title, info, subtitle and a button.
 */
@Composable
fun BigBannerItem.BigBanner(width: Dp, widthPx: Int, isFocused: Boolean) {
    val placeHolder = painterResource(id = R.drawable.placeholder)

    // Driven by the painter's load callbacks: true while a request is in flight, false after
    // success or error, and it controls the loading overlay.
    val isLoading = remember {
        mutableStateOf(false)
    }
    // cardAnimation is referenced here but defined elsewhere; the zoom only animates between 1 and
    // 1.05.
    val zoomRatio = animateFloatAsState(
        if (isFocused) {
            1.05f
        } else {
            1f
        },
        animationSpec = cardAnimation,
        label = "zoomRatio",
    )
    Box(
        modifier = Modifier
            .width(width)
            .height(width * bigBannerAspectRatio)
            .graphicsLayer {
                this.scaleX = zoomRatio.value
                this.scaleY = zoomRatio.value
            }
            .runIf(isFocused) {
                border(
                    width = 2.dp,
                    color = colorResource(R.color.dark_on_background),
                    shape = bannerRoundedCorner,
                )
            },
        contentAlignment = Alignment.TopStart,
    ) {
        AnimatedVisibility(visible = isLoading.value) {
            Loading(
                modifier = Modifier
                    .fillMaxSize()
                    .align(Alignment.Center),
            )
        }
        val context = LocalContext.current
        // The URL asks for the card's pixel width and the matching ratio height, and Size.ORIGINAL
        // stops Coil from downscaling the result again.
        val imageRequest = ImageRequest.Builder(context)
            .data(image?.bigBannerImageUrl(widthPx))
            .size(Size.ORIGINAL)
            .build()
        // The same placeholder drawable is passed as both the loading placeholder and the error
        // image.
        Image(
            painter = rememberAsyncImagePainter(
                model = imageRequest,
                placeHolder,
                placeHolder,
                onLoading = { isLoading.value = true },
                onSuccess = { isLoading.value = false },
                onError = { isLoading.value = false },
            ),
            contentDescription = null,
            modifier = Modifier
                .fillMaxSize()
                .clip(bannerRoundedCorner),
            alignment = Alignment.Center,
            contentScale = ContentScale.FillWidth,
        )

        // Places the whole text column at the bottom left, bottom right, or bottom centre of the
        // card. Any other position value falls back to centre.
        val alignment = when (textBlockPosition) {
            TextBlockPosition.ALIGN_LEFT -> Alignment.BottomStart
            TextBlockPosition.ALIGN_RIGHT -> Alignment.BottomEnd
            else -> Alignment.BottomCenter
        }

        // Banners with a timer draw no text block here. In a multi-item carousel their title
        // appears in the timer overlay instead.
        if (timer == null) {
            // A blank or missing button text means no button is drawn.
            val btnText = bigScreenTextBlock?.buttonText?.takeIf { it.isNotBlank() }

            val textBlockWidth = 650.dp
            val spacing = 12.dp

            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .align(alignment)
                    .padding(start = 70.dp, end = 70.dp, bottom = 96.dp),
                horizontalAlignment = Alignment.Start,
            ) {
                // The same position value also sets the horizontal alignment of each child and its
                // text alignment, so left, right and centre stay consistent.
                val (columnAlignment, textAlign) = when (textBlockPosition) {
                    TextBlockPosition.ALIGN_LEFT -> Alignment.Start to TextAlign.Left
                    TextBlockPosition.ALIGN_RIGHT -> Alignment.End to TextAlign.Right
                    else -> Alignment.CenterHorizontally to TextAlign.Center
                }

                val textAlignment = when (textBlockPosition) {
                    TextBlockPosition.ALIGN_LEFT -> Alignment.CenterStart
                    TextBlockPosition.ALIGN_RIGHT -> Alignment.CenterEnd
                    else -> Alignment.Center
                }

                val titleTextStyle = MaterialTheme.typography.h4.copy(
                    shadow = Shadow(
                        color = Color.DarkGray.copy(alpha = 0.7f),
                        offset = Offset(4f, 4f),
                        blurRadius = 0.1f,
                    ),
                )

                val ratings = bigScreenTextBlock?.ratings
                // A logo image replaces the text title only when imageTitle is set and a logo
                // exists. Otherwise the text title is used, and it may be null, in which case no
                // title row is drawn.
                val (logo, title) = when {
                    imageTitle && this@BigBanner.logo != null -> {
                        this@BigBanner.logo to null
                    }

                    else -> {
                        null to bigScreenTextBlock?.title
                    }
                }

                val info = bigScreenTextBlock?.info
                val subtitle = bigScreenTextBlock?.subtitle

                ratings?.let {
                    RatingRow(
                        kinopoisk = ratings.kinopoisk,
                        imdb = ratings.imdb,
                        users = ratings.users,
                        serviceName = null,
                        modifier = Modifier
                            .padding(bottom = spacing)
                            .align(columnAlignment),
                    )
                }

                // The logo box is 650.dp wide and about 55.7.dp tall (650 / 11.666). FillHeight
                // keeps the logo's proportions within that height.
                logo?.let {
                    Image(
                        painter = rememberAsyncImagePainter(
                            ImageRequest.Builder(context)
                                .data(data = it.imageUrl)
                                .size(Size.ORIGINAL)
                                .build(),
                            contentScale = ContentScale.FillHeight,
                        ),
                        contentDescription = null,
                        modifier = Modifier
                            .width(textBlockWidth)
                            .height(textBlockWidth / 11.666f)
                            .padding(bottom = spacing)
                            .align(columnAlignment),
                        alignment = textAlignment,
                        contentScale = ContentScale.FillHeight,
                    )
                }

                title?.let {
                    Text(
                        text = it,
                        modifier = Modifier
                            .width(textBlockWidth)
                            .padding(bottom = spacing)
                            .align(columnAlignment),
                        color = colorResource(R.color.dark_on_background),
                        fontWeight = FontWeight.ExtraBold,
                        textAlign = textAlign,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 2,
                        style = titleTextStyle,
                    )
                }

                info?.let {
                    Text(
                        text = it,
                        modifier = Modifier
                            .width(textBlockWidth)
                            .padding(bottom = spacing)
                            .align(columnAlignment),
                        color = colorResource(R.color.dark_on_background),
                        textAlign = textAlign,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = MaterialTheme.typography.subtitle1,
                    )
                }

                // The subtitle gets 8.dp more bottom spacing (20.dp) than the other rows, which
                // separates it from the button below.
                subtitle?.let {
                    Text(
                        text = it,
                        modifier = Modifier
                            .width(textBlockWidth)
                            .padding(bottom = spacing + 8.dp)
                            .align(columnAlignment),
                        color = colorResource(R.color.dark_on_background),
                        fontWeight = FontWeight.Thin,
                        textAlign = textAlign,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 2,
                        style = MaterialTheme.typography.subtitle1,
                    )
                }

                btnText?.let {
                    BannerButton(
                        buttonText = it,
                        alignment = columnAlignment,
                    )
                }
            }
        }
    }
}

/**
 * Requests an image at the given width and a height truncated from width × ratio, for example 1000
 * px → 428 px.
 */
private fun Image.bigBannerImageUrl(widthPx: Int) = getImageUrl(widthPx, (widthPx * bigBannerAspectRatio).toInt())

/**
 * Declared on ColumnScope so that align can place the button according to the text block's
 * horizontal alignment. The label is uppercased with the default locale.
 */
@Composable
fun ColumnScope.BannerButton(buttonText: String, alignment: Alignment.Horizontal) {
    Box(
        modifier = Modifier
            .clip(RoundedCornerShape(12))
            .align(alignment)
            .background(MaterialTheme.colors.primary),
        contentAlignment = Alignment.TopStart,
    ) {
        Text(
            text = buttonText.uppercase(Locale.getDefault()),
            modifier = Modifier.padding(horizontal = 28.dp, vertical = 9.dp),
            color = MaterialTheme.colors.onPrimary,
            maxLines = 1,
            style = MaterialTheme.typography.subtitle2,
        )
    }
}

/**
 * Draws one indicator per tab, centred and placed 195.dp above the bottom. The whole row fades
 * between 50% and full opacity over 300 ms depending on isHighlighted. A selectedTabId outside 0
 * until tabsCount selects no tab, and a count of zero draws nothing.
 */
@Composable
fun BannerTabs(selectedTabId: Int, tabsCount: Int, isHighlighted: Boolean) {
    val alpha = animateFloatAsState(
        if (isHighlighted) 1f else 0.5f,
        animationSpec = tween(300, easing = LinearEasing),
        label = "",
    )
    Row(
        modifier = Modifier
            .fillMaxSize()
            .padding(bottom = 195.dp)
            .alpha(alpha = alpha.value),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.Bottom,
    ) {
        repeat(tabsCount) { tabIndex ->
            val selected = tabIndex == selectedTabId
            BannerTab(selected)
        }
    }
}

/**
 * An indicator pill that grows from 12.dp to 24.dp wide and from 50% to full opacity as it becomes
 * selected, over 300 ms. The 2.dp horizontal padding comes after the width, so the visible pill is
 * 8.dp wide unselected and 20.dp selected.
 */
@Composable
fun BannerTab(selected: Boolean) {
    val size = animateFloatAsState(
        if (selected) 1f else 0f,
        animationSpec = tween(300, easing = LinearEasing),
    )
    val height = 4.dp
    val baseWidth = height * 3f
    Box(
        modifier = Modifier
            .height(height)
            .width(baseWidth + baseWidth * size.value)
            .padding(horizontal = height / 2f)
            .clip(CircleShape)
            .alpha(0.5f + size.value * 0.5f)
            .background(colorResource(R.color.dark_on_background)),
    )
}

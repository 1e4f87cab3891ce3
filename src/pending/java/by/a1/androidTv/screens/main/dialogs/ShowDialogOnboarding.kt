/*
 * Shows a full-screen onboarding dialog for a TV remote. It has a five-page horizontal pager of
 * paired left and right images, a row of page indicators, previous and next arrow boxes, a skip
 * label, and a bottom panel whose step title and message appear one character at a time. Every key
 * press is handled by the single focusable box. While the remote-control animation overlay is
 * visible, a key press only hides it. After that, left and right scroll the pager and space asks
 * the view model to skip. An effect keyed on the current page resets the arrow states and the step
 * texts, and those texts in turn restart the typing effects.
 */
package by.a1.androidTv.screens.main.dialogs

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.focusable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredSize
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringArrayResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.sp
import androidx.compose.ui.unit.dp
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.LottieConstants
import com.airbnb.lottie.compose.rememberLottieComposition
import by.a1.androidTv.R
import by.a1.common.composable.onKeyEvent
import by.a1.androidTv.screens.base.views.FullScreenDialog
import by.a1.androidTv.screens.main.viewmodels.MainAndroidTvViewModel
import by.a1.common.composable.Dimens
import by.a1.common.utils.runIf
import java.text.BreakIterator
import java.text.StringCharacterIterator
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@Composable
fun ShowDialogOnboarding(viewModel: MainAndroidTvViewModel) {
    // Keyed on Unit, so saveShowingOnboarding runs once when the dialog enters composition, not on
    // every recomposition.
    LaunchedEffect(Unit) {
        viewModel.saveShowingOnboarding()
    }
    val context = LocalContext.current
    // Converts the screen's pixel width to dp with the current density. The dialog box later takes
    // 80% of this width and 70% of the height. For example, 1920 px at density 2.0 gives 960 dp,
    // so the box is 768 dp wide.
    val widthDp = LocalDensity.current.run {
        context.resources.displayMetrics.widthPixels.toDp()
    }
    val heightDp = LocalDensity.current.run {
        context.resources.displayMetrics.heightPixels.toDp()
    }
    val stepText = stringResource(id = R.string.step)
    // Indexed by page number in the page effect, so this array needs at least numberOfScreens
    // entries or messageArray[pageNumber] throws.
    val messageArray = stringArrayResource(id = R.array.message_onboarding)
    // Drives the pager's page count, the number of indicator bars and the upper bound for enabling
    // the next arrow. listOfImagesWalk must hold the same number of pairs, because the pager
    // indexes it by page.
    val numberOfScreens = 5
    val listOfImagesWalk = listOf(
        R.drawable.step_1_left to R.drawable.step_1_right,
        R.drawable.step_2_left to R.drawable.step_2_right,
        R.drawable.step_3_left to R.drawable.step_3_right,
        R.drawable.step_4_left to R.drawable.step_4_right,
        R.drawable.step_5_left to R.drawable.step_5_right

    )

    // The page count is passed as a lambda, so the pager reads numberOfScreens each time it needs
    // the count.
    val pagerState = rememberPagerState(pageCount = { numberOfScreens })
    val scope = rememberCoroutineScope()

    // stepNumberMessage and stepMessage hold the full texts for the current page. substringStep
    // and substringMessage hold the prefixes revealed so far, which are what the panel actually
    // shows.
    var stepNumberMessage by remember { mutableStateOf("") }
    var stepMessage by remember { mutableStateOf("") }

    var isEnabledPrevious by remember { mutableStateOf(false) }
    var isEnabledNext by remember { mutableStateOf(true) }
    // Starts true, so the remote-control overlay covers the dialog on entry. The first handled key
    // press sets it to false, and nothing in this function sets it back.
    var showingOnboardingRemoteControl by remember { mutableStateOf(true) }
    var substringStep by remember { mutableStateOf("") }
    var substringMessage by remember { mutableStateOf("") }
    // Each flag is set just before an animated scroll and cleared by the page effect once
    // currentPage changes, giving the matching arrow its pressed look in between. If the page does
    // not change, the flag stays true, but the arrow is then disabled and ImageBox ignores the
    // flag.
    var clickedLeftButton by remember { mutableStateOf(false) }
    var clickedRightButton by remember { mutableStateOf(false) }
    // Keyed on the text, so a fresh character BreakIterator is created whenever the text changes.
    // Character boundaries follow user-perceived characters, so a multi-char symbol is revealed
    // whole rather than split.
    val iteratorStep = remember(stepNumberMessage) { BreakIterator.getCharacterInstance() }
    val iteratorMessage = remember(stepMessage) { BreakIterator.getCharacterInstance() }
    // Runs for the initial page 0 and again on every change of currentPage. On page 0 the previous
    // arrow is disabled, the next arrow is enabled and the title becomes "1 " plus the step word.
    // On page 4, next is disabled because 4 < 4 is false.
    LaunchedEffect(pagerState.currentPage) {
        // Blanking the revealed message first means the old page's message does not linger while
        // the new one starts typing.
        substringMessage = ""
        val pageNumber = pagerState.currentPage
        if (clickedLeftButton) clickedLeftButton = false
        if (clickedRightButton) clickedRightButton = false
        isEnabledPrevious = pageNumber > 0
        isEnabledNext = pageNumber < numberOfScreens - 1
        stepNumberMessage = "${pageNumber + 1} $stepText"
        // The typing effects below are keyed on these strings, so they restart only when a value
        // actually differs from the previous page's.
        stepMessage = messageArray[pageNumber]
    }
    // Typing effect: reveal a growing prefix of the text, one character at a time
    LaunchedEffect(stepNumberMessage) {
        // Skips the initial empty state so no animation runs before the page effect has filled in
        // the text.
        if (stepNumberMessage.isEmpty()) return@LaunchedEffect
        iteratorStep.setText(StringCharacterIterator(stepNumberMessage))
        // The first next() returns the end of the first character, not 0, so the first frame
        // already shows one character. For a six-character title the prefix grows through lengths
        // 1 to 6 at 20 ms each. The loop stops once next() returns DONE.
        var end = iteratorStep.next()

        while (end != BreakIterator.DONE) {
            substringStep = stepNumberMessage.subSequence(0, end).toString()
            end = iteratorStep.next()
            // When stepNumberMessage changes mid-animation, Compose cancels this coroutine at the
            // delay and starts a new one for the new text, so two reveals never interleave.
            delay(20L)
        }
    }
    // Same reveal mechanism for the body message. A page change cancels this coroutine at its
    // delay and starts typing the new page's message from the first character.
    LaunchedEffect(stepMessage) {
        if (stepMessage.isEmpty()) return@LaunchedEffect
        iteratorMessage.setText(StringCharacterIterator(stepMessage))
        var end = iteratorMessage.next()

        // Like the step title, this loop runs through the last boundary, so the full message
        // is eventually written into substringMessage.
        while (end != BreakIterator.DONE) {
            substringMessage = stepMessage.subSequence(0, end).toString()
            end = iteratorMessage.next()
            delay(20L)
        }
    }

    // Cancelable, and a dismiss request is forwarded to the view model's
    // dismissScreenSharingDialog.
    FullScreenDialog(
        isCancelable = true,
        onDismissRequest = {
            viewModel.dismissScreenSharingDialog()
        }
    ) {
        // This box is the only focusable element in the dialog and receives every key event. Each
        // handler returns true so the key is consumed here and not passed further up.
        Box(
            modifier = Modifier
                .requiredSize(widthDp * 0.8f, heightDp * 0.7f)
                .clip(RoundedCornerShape(Dimens.dimen40dp / Dimens.ratio))
                .background(colorResource(id = R.color.input_background_v3))
                .align(Alignment.Center)
                .focusable()
                .onKeyEvent(
                    onKeyEscape = {
                        if (showingOnboardingRemoteControl) showingOnboardingRemoteControl = false
                        true
                    },
                    onKeyEnter = {
                        if (showingOnboardingRemoteControl) showingOnboardingRemoteControl = false
                        true
                    },
                    onKeyLeft = {
                        if (showingOnboardingRemoteControl) showingOnboardingRemoteControl = false
                        else scope.launch {
                            // Runs inside scope.launch because animateScrollToPage suspends and
                            // the key callback does not. The flag is set before scrolling so the
                            // arrow shows its pressed state while the animation plays.
                            clickedLeftButton = true
                            pagerState.animateScrollToPage(pagerState.currentPage - 1)
                        }
                        true
                    },
                    onKeyRight = {
                        if (showingOnboardingRemoteControl) showingOnboardingRemoteControl = false
                        else scope.launch {
                            // Mirrors the left key: mark the right arrow pressed, then animate to
                            // the next page.
                            clickedRightButton = true
                            pagerState.animateScrollToPage(pagerState.currentPage + 1)
                        }
                        true
                    },
                    onKeySpace = {
                        if (showingOnboardingRemoteControl) showingOnboardingRemoteControl = false
                        else viewModel.skipOnboarding()
                        true
                    },
                ),

            contentAlignment = Alignment.TopStart
        ) {
            // Each page shows two images side by side, each taking half the row through
            // weight(1f), looked up by the page index.
            HorizontalPager(
                state = pagerState,
            ) { page ->
                Row(modifier = Modifier.fillMaxSize()) {
                    Image(
                        modifier = Modifier.weight(1f),
                        painter = painterResource(id = listOfImagesWalk[page].first),
                        contentDescription = null,
                        contentScale = ContentScale.Fit
                    )
                    Image(
                        modifier = Modifier.weight(1f),
                        painter = painterResource(id = listOfImagesWalk[page].second),
                        contentDescription = null,
                        contentScale = ContentScale.Fit
                    )
                }
            }

            Row(
                modifier = Modifier
                    .padding(top = Dimens.dimen32dp / Dimens.ratio)
                    .wrapContentSize()
                    .align(Alignment.TopCenter),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // One bar per page. Each bar animates its color over 500 ms between the active and
                // inactive resources whenever currentPage moves onto or off it.
                for (position in 0 until numberOfScreens) {
                    val color by animateColorAsState(
                        targetValue = if (pagerState.currentPage == position) colorResource(
                            id = R.color.icon_check_blue
                        ) else colorResource(id = R.color.dark_purple_v3),
                        animationSpec = tween(500)
                    )
                    // Outer padding is dropped on the first bar's start and the last bar's end.
                    // Only the four inner gaps get spacing, each made of two 16dp/ratio paddings,
                    // and the row stays centered.
                    Box(
                        modifier = Modifier
                            .padding(
                                start = if (position == 0) Dimens.dimen0dp else Dimens.dimen16dp / Dimens.ratio,
                                top = 0.dp,
                                end = if (position == numberOfScreens - 1) Dimens.dimen0dp else Dimens.dimen16dp / Dimens.ratio,
                                bottom = 0.dp,
                            )
                            .clip(RoundedCornerShape(Dimens.dimen4dp / Dimens.ratio))
                            .background(color)
                            .width(Dimens.dimen80dp / Dimens.ratio)
                            .height(Dimens.dimen16dp / Dimens.ratio),
                    )
                }
            }

            // Display only: ImageBox is not focusable and has no click handler. The left key on
            // the outer box does the actual paging.
            ImageBox(
                modifier = Modifier
                    .align(Alignment.CenterStart)
                    .padding(start = Dimens.dimen60dp / Dimens.ratio),
                image = R.drawable.ic_backto, description = "Previous",
                isEnabled = isEnabledPrevious,
                isClicked = clickedLeftButton,
            )

            // Right-side counterpart, disabled on the last page and highlighted while a right-key
            // scroll is in progress.
            ImageBox(
                modifier = Modifier
                    .align(Alignment.CenterEnd)
                    .padding(end = Dimens.dimen60dp / Dimens.ratio),
                image = R.drawable.ic_goto, description = "Next",
                isEnabled = isEnabledNext,
                isClicked = clickedRightButton,
            )
            // The skip label is not focusable and has no click handler. Skipping happens only
            // through the space key handler above.
            Box(
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .focusable(false)
                    .padding(
                        top = Dimens.dimen16dp / Dimens.ratio,
                        end = Dimens.dimen16dp / Dimens.ratio,
                    ),
                contentAlignment = Alignment.TopStart
            ){
                Text(
                    text = stringResource(id = R.string.skip),
                    modifier = Modifier
                        .background(
                            brush = Brush.verticalGradient(
                                colors = listOf(
                                    colorResource(id = by.a1.common.R.color.active_gradient_first_v3),
                                    colorResource(id = by.a1.common.R.color.active_gradient_second_v3)
                                )
                            ),
                            shape = RoundedCornerShape(Dimens.dimen16dp / Dimens.ratio)
                        )
                        .padding(
                            start = Dimens.dimen24dp / Dimens.ratio,
                            top = Dimens.dimen8dp / Dimens.ratio,
                            end = Dimens.dimen24dp / Dimens.ratio,
                            bottom = Dimens.dimen8dp / Dimens.ratio,
                        )
                )
            }

            // Fixed-size panel anchored bottom-left. Its width and height do not grow with the
            // text, so both texts are capped with maxLines and an ellipsis.
            Column(modifier = Modifier
                .align(Alignment.BottomStart)
                .shadow(
                    elevation = Dimens.dimen32dp / Dimens.ratio,
                    ambientColor = Color(0xFF09031F),
                    spotColor = Color(0xFF09031F)
                )
                .background(
                    shape = RoundedCornerShape(Dimens.dimen40dp / Dimens.ratio),
                    color = Color(0xE5210067),
                )
                .width(Dimens.dimen600dp / Dimens.ratio)
                .height(Dimens.dimen190dp / Dimens.ratio)
                .padding(
                    horizontal = Dimens.dimen50dp / Dimens.ratio,
                    vertical = Dimens.dimen32dp / Dimens.ratio
                )
                , verticalArrangement = Arrangement.Top
                , horizontalAlignment = Alignment.Start
            ) {
                // Shows the revealed title prefix, not the full title, so it grows as the typing
                // effect advances.
                Text(
                    text = substringStep,
                    style = MaterialTheme.typography.h2.copy(
                        color = colorResource(R.color.white_v3),
                        fontSize = 36.sp / Dimens.ratio,
                        fontWeight = FontWeight.W700,
                        fontFamily = FontFamily(Font(R.font.nunito_sans_bold)),
                        letterSpacing = 0.sp,
                        lineHeight = 36.sp / Dimens.ratio,
                    ),
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
                // The revealed message prefix, limited to two lines, so a long message is cut with
                // an ellipsis once the reveal reaches past that space.
                Text(
                    text = substringMessage,
                    modifier = Modifier
                        .padding(top = Dimens.dimen8dp / Dimens.ratio),
                    style = MaterialTheme.typography.h4.copy(
                        color = colorResource(R.color.white_v3),
                        fontSize = 24.sp / Dimens.ratio,
                        fontWeight = FontWeight.W400,
                        fontFamily = FontFamily(Font(R.font.nunito_sans_medium)),
                        letterSpacing = 0.sp,
                        lineHeight = 24.sp / Dimens.ratio,
                    ),
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis
                )
            }
            // Declared last in the Box, so it draws on top of the pager, arrows and panel. Its
            // partially transparent background dims everything beneath until a key clears the
            // flag.
            if (showingOnboardingRemoteControl) {
                // The Lottie composition is loaded from a raw resource and remembered. It is only
                // requested while the overlay is visible.
                val composition by rememberLottieComposition(LottieCompositionSpec.RawRes(R.raw.onbording_remote))
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(colorResource(R.color.partially_transparent_background))
                        .align(
                            Alignment.Center
                        ), verticalArrangement = Arrangement.Center, horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // Loops the remote-control animation forever until the overlay is removed.
                    // safeMode is turned on for the Lottie player.
                    LottieAnimation(
                        modifier = Modifier.requiredSize(
                            width = Dimens.widthRemoteOnboarding,
                            height = Dimens.heightRemoteOnboarding
                        ),
                        composition = composition,
                        iterations = LottieConstants.IterateForever,
                        contentScale = ContentScale.Fit,
                        safeMode = true,
                    )
                    Text(text = stringResource(id = R.string.onboarding_click_remote_button),
                        modifier = Modifier
                            .fillMaxWidth()
                            .wrapContentHeight()
                            .background(colorResource(R.color.partially_transparent_background))
                            .padding( Dimens.dimen16dp / Dimens.ratio),
                        style = MaterialTheme.typography.h4.copy(
                            color = colorResource(R.color.white_v3),
                            fontSize = 32.sp / Dimens.ratio,
                            fontWeight = FontWeight.W400,
                            fontFamily = FontFamily(Font(R.font.nunito_sans_medium)),
                            letterSpacing = 0.sp,
                            lineHeight = 32.sp / Dimens.ratio,
                            textAlign = TextAlign.Center),
                        maxLines = 2,
                        overflow = TextOverflow.Ellipsis
                    )
                }
            }
        }
    }
}

/**
 * Draws a fixed-size arrow box whose background depends on two flags. The three runIf conditions
 * are mutually exclusive and cover all four flag combinations, so exactly one background branch
 * applies.
 */
@Composable
fun ImageBox(modifier: Modifier = Modifier, image: Int, description: String, isEnabled: Boolean, isClicked: Boolean) {
    Box(modifier = modifier
        .width(Dimens.dimen70dp / Dimens.ratio)
        .height(Dimens.dimen90dp / Dimens.ratio)
        .focusable(false)
        .runIf(isEnabled && isClicked) {
            // Pressed look for an enabled arrow, using a radial gradient with its own center,
            // radius and darker outer color.
            this.background(
                brush = Brush.radialGradient(
                    colors = listOf(
                        Color(0xFFAF70FF),
                        Color(0xFF2B3298)
                    ),
                    center = Offset(x = 80f, y = 800f),
                    radius = 80f,
                ),
            )
        }
        .runIf(isEnabled && !isClicked) {
            // Resting look for an enabled arrow, the same inner color as the pressed look but a
            // different center, radius and outer color.
            this.background(
                brush = Brush.radialGradient(
                    listOf(
                        Color(0xFFAF70FF),
                        Color(0xFF15193D)
                    ),
                    center = Offset(x = 128f, y = 128f),
                    radius = 128f
                )
            )
        }
        .runIf(!isEnabled) {
            // Disabled look. The alpha comes before the background in the chain, so the 0.7
            // dimming covers the background and the icon. Both gradient stops are the same color,
            // so the fill is effectively solid.
            this
                .alpha(0.7f)
                .background(
                    brush = Brush.radialGradient(
                        listOf(
                            Color(0xFF15193D),
                            Color(0xFF15193D)
                        ),
                        center = Offset(x = 128f, y = 128f),
                        radius = 128f
                    )
                )
        },

        contentAlignment = Alignment.TopStart
    ){
        // The icon is tinted with one color in every state, so only the background and alpha tell
        // the arrow's states apart. The description is passed for accessibility.
        Image(
            modifier = Modifier
                .align(Alignment.Center)
                .padding(vertical = Dimens.dimen24dp / Dimens.ratio),
            painter = painterResource(id = image),
            contentDescription = description,
            colorFilter = ColorFilter.tint(colorResource(id = R.color.light_purple_v3))
        )
    }
}

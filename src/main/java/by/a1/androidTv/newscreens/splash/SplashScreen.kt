/*
 * Draws the startup screen, which is either a loading view or an app-update view, chosen by the
 * given SplashScreenState. SplashScreen is the entry point. AnimatedContent cross-fades between
 * the two views, and getContentTypeKey decides which state changes count as a new screen. The
 * loading view shows a Lottie animation, or a static image on low-RAM devices, above a status text
 * mapped by getStateTextRes and an indeterminate progress bar. The update view shows text, up to
 * two buttons and a download progress bar. Its button clicks go through handleUpdateButtonClick,
 * which adds an importance value. A back press in update mode opens ExitDialog.
 */
package by.a1.androidTv.newscreens.splash

import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.core.LinearOutSlowInEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material.LinearProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.tv.material3.MaterialTheme
import androidx.compose.material.Text

import by.a1.androidTv.R
import by.a1.androidTv.newscreens.dialogs.FullScreenDialogButtonData
import by.a1.androidTv.newscreens.dialogs.FullScreenDialogWithStateData
import by.a1.androidTv.newscreens.helper.LocalLowRamDevice
import by.a1.androidTv.newscreens.helper.image.ResourcePainterType
import by.a1.androidTv.newscreens.helper.image.rememberSafePainterResource
import by.a1.androidTv.screens.base.views.ExitDialog
import by.a1.common.cleanarchitecture.domain.model.configs.androidtv.AndroidTvConfigUpdateVersionImportance
import by.a1.common.cleanarchitecture.domain.model.update.AppUpdateState
import by.a1.uikit.helper.NewDimens
import by.a1.uikit.helper.scale
import by.a1.uikit.theme.backgroundBrush
import by.a1.uikit.view.animation.Lottie
import by.a1.uikit.view.button.NewButton
import by.a1.uikit.view.modifier.runIf

import com.airbnb.lottie.compose.LottieConstants

/**
 * Shared by every update progress animation: 450 ms with a decelerating curve. It is defined once
 * at top level rather than being rebuilt on each recomposition.
 */
private val progressTweenSpec = tween<Float>(
    durationMillis = 450,
    easing = LinearOutSlowInEasing
)

/**
 * Pins the status text and an indeterminate progress bar to the bottom center of the screen,
 * inside 32 dp-token padding. The text follows the state passed in.
 */
@Composable
private fun HandleLoadingConfigsView(state: SplashScreenState) {
    // The cache is keyed on the state object, so a new state recomputes the text resource. No
    // snapshot state is read inside, so the value stays fixed for each key.
    val resId = remember(state) {
        derivedStateOf { getStateTextRes(state) }
    }
    // Optional debug background of the centered bottom container, disabled by default
    val debugBackground: Brush? = null
    Box(
        modifier = Modifier
            .fillMaxSize()
            .runIf(debugBackground != null) {
                background(debugBackground!!)
            }
            .padding(NewDimens.dp32.dp),
        contentAlignment = Alignment.BottomCenter,
    ) {
        Column(
            modifier = Modifier.wrapContentSize(),
            verticalArrangement = Arrangement.SpaceAround,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Resolves the mapped resource id in the current locale, centered across the full
            // width.
            Text(
                text = stringResource(resId.value),
                modifier = Modifier.fillMaxWidth(),
                style = MaterialTheme.typography.titleSmall.copy(
                    fontWeight = FontWeight.W400,
                    fontStyle = FontStyle.Normal,
                    textAlign = TextAlign.Center
                )
            )
            // No progress value is passed, so the Material bar runs in indeterminate mode.
            LinearProgressIndicator(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(NewDimens.dp120.dp),
                strokeCap = StrokeCap.Round
            )
        }
    }
}

/**
 * Maps each listed PreLoad subtype to its own message. For example, CheckNetworkState gives
 * splash_check_network_state. Any other state, including OnlySplash, WithoutSplash, UpdateApp or
 * an unlisted PreLoad subtype, falls back to splash_loading.
 */
private fun getStateTextRes(
    state: SplashScreenState
) = when (state) {
    is SplashScreenState.PreLoad.LoadingConfigs -> R.string.splash_loading_configs
    is SplashScreenState.PreLoad.LoadingOther -> R.string.splash_loading_other
    is SplashScreenState.PreLoad.CheckSslCertification -> R.string.splash_check_ssl_certification
    is SplashScreenState.PreLoad.CheckNetworkState -> R.string.splash_check_network_state
    is SplashScreenState.PreLoad.ListChannels -> R.string.splash_list_channels
    is SplashScreenState.PreLoad.RootPages -> R.string.splash_root_pages
    is SplashScreenState.PreLoad.ConfigureMainPage -> R.string.splash_configure_main_page
    else -> R.string.splash_loading
}

/**
 * Stacks three layers in one Box: an optional full-screen background, a centered content column,
 * and a bottom progress bar. Later children draw on top, so the bar overlays the background.
 */
@Composable
private fun HandleUpdateView(
    data: FullScreenDialogWithStateData<*>,
    onUpdateButtonClick: (String, AndroidTvConfigUpdateVersionImportance) -> Unit,
    screenWidth: Dp,
    screenHeight: Dp,
    lowRam: Boolean
) {
    // Remembered once so the same requester survives recompositions. It is attached to the first
    // button and used by the LaunchedEffect below.
    val firstButtonFr = remember { FocusRequester() }
    Box(
        modifier = Modifier.fillMaxSize()
    ) {
        // Drawn only when a background resource exists. It is decoded at screen size and cropped
        // to fill the screen.
        data.backgroundImgResId?.let { backgroundImage ->
            Image(
                painter = rememberSafePainterResource(
                    backgroundImage,
                    ResourcePainterType.IMAGE,
                    screenWidth,
                    screenHeight,
                ),
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop
            )
        }
        // Optional debug background of the centered bottom container, disabled by default
        val debugBackground: Brush? = null
        Box(
            modifier = Modifier
                .fillMaxSize()
                .runIf(debugBackground != null) {
                    background(debugBackground!!)
                }
                .padding(NewDimens.dp16.dp),
            contentAlignment = Alignment.Center,
        ) {
            Column(
                modifier = Modifier.wrapContentSize(),
                verticalArrangement = Arrangement.SpaceAround,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The painter is asked for a 16:9 box of the scaled width. For a 36 dp width, that
                // is a height of 36 / 1.777… ≈ 20.25 dp.
                data.imgResId?.let { imgResId ->
                    val imgSize = scale(NewDimens.dp36.dp)
                    Image(
                        painter = rememberSafePainterResource(
                            imgResId,
                            ResourcePainterType.IMAGE,
                            imgSize,
                            imgSize / (16F / 9F),
                        ),
                        contentDescription = null,
                        modifier = Modifier
                            .size(imgSize)
                            .aspectRatio(16F / 9F),
                        contentScale = ContentScale.FillWidth
                    )
                }
                // Blank titles count as missing, so no empty Text with top padding is added.
                val title = data.title?.takeIf { it.isNotBlank() }
                if (title != null) {
                    Text(
                        text = title,
                        modifier = Modifier.padding(top = NewDimens.dp20.dp),
                        textAlign = TextAlign.Center,
                        style = MaterialTheme.typography.titleLarge.copy(
                            fontWeight = FontWeight.Bold
                        )
                    )
                }
                // As with the title, blank text is skipped. The description is limited to 55% of
                // the width to keep lines short.
                val description = data.description?.takeIf { it.isNotBlank() }
                if (description != null) {
                    Text(
                        text = description,
                        modifier = Modifier
                            .fillMaxWidth(fraction = 0.55F)
                            .padding(top = NewDimens.dp8.dp),
                        textAlign = TextAlign.Center,
                        style = MaterialTheme.typography.bodyMedium.copy(
                            fontWeight = FontWeight.Medium
                        )
                    )
                }
                // With no buttons, neither the row nor the focus effect is composed. The requester
                // is then never attached.
                val buttons = data.buttons
                if (buttons.isNotEmpty()) {
                    Row(
                        modifier = Modifier
                            .padding(top = NewDimens.dp24.dp),
                        horizontalArrangement = Arrangement.spacedBy(NewDimens.buttonsSpacing),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // Only the first two buttons are shown, and any extra entries are ignored.
                        // Index 0 receives the focus requester.
                        buttons.take(2).forEachIndexed { index, btn ->
                            NewButton(
                                modifier = Modifier
                                    .runIf(index == 0) {
                                        focusRequester(firstButtonFr)
                                    },
                                height = NewDimens.buttonHeight,
                                width = scale(NewDimens.buttonWidth),
                                text = btn.text,
                                horizontalPadding = NewDimens.dp8.dp,
                                onClick = {
                                    handleUpdateButtonClick(
                                        onUpdateButtonClick,
                                        btn,
                                        data
                                    )
                                }
                            )
                        }
                    }
                    // Runs again whenever the update state or the button list changes, so D-pad
                    // focus lands on the first button after each update-state change. It sits
                    // inside the non-empty check, so the target button has been composed.
                    LaunchedEffect(data.state, data.buttons) {
                        firstButtonFr.requestFocus()
                    }
                }
            }
        }
        // Turns the state into a 0..1 fraction, or null to hide the bar. Downloading divides by
        // 100 and clamps, so 45 gives 0.45, 130 gives 1.0 and -5 gives 0. Downloaded is always
        // full, and every other state gives null.
        val downloadProgress = when (val state = data.state) {
            is AppUpdateState.Downloading -> (state.progress / 100F)
                .coerceIn(0F, 1F)

            is AppUpdateState.Downloaded -> 1F
            else -> null
        }
        if (downloadProgress != null) {
            // Smooths the jumps between progress reports using progressTweenSpec. It lives inside
            // the if, so its animation state is dropped when the bar is hidden.
            val animatedProgress by animateFloatAsState(
                targetValue = downloadProgress,
                animationSpec = progressTweenSpec,
                label = "UpdateDownloadProgress"
            )
            // Low-RAM devices use the raw value and skip animation frames.
            val progress = if (lowRam) downloadProgress else animatedProgress
            // Determinate bar, aligned to the bottom edge and drawn over the content column.
            LinearProgressIndicator(
                progress = progress,
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .fillMaxWidth()
                    .padding(horizontal = NewDimens.dp6.dp, vertical = NewDimens.progressVerticalPadding)
                    .height(NewDimens.dp120.dp),
                strokeCap = StrokeCap.Round
            )
        }
    }
}

/**
 * Sends the clicked button's id together with an importance. Only InstallFailed and DownloadFailed
 * carry update info. A click in any other state, such as Downloading, reports UNDEFINED.
 */
private fun handleUpdateButtonClick(
    onUpdateButtonClick: (String, AndroidTvConfigUpdateVersionImportance) -> Unit,
    btn: FullScreenDialogButtonData,
    data: FullScreenDialogWithStateData<*>
) {
    onUpdateButtonClick.invoke(
        btn.id,
        when (val state = data.state) {
            is AppUpdateState.InstallFailed -> state.updateInfo.importance
            is AppUpdateState.DownloadFailed -> state.updateInfo.importance
            else -> AndroidTvConfigUpdateVersionImportance.UNDEFINED
        }
    )
}

/**
 * Public entry point. It reads the device and screen data once, then lets AnimatedContent choose
 * the update or loading view for each state.
 */
@Composable
fun SplashScreen(
    splashScreenState: SplashScreenState,
    onUpdateButtonClick: (String, AndroidTvConfigUpdateVersionImportance) -> Unit
) {
    // The MutableState itself is handed to ExitDialog, giving the dialog the means to change the
    // flag.
    val showExitDialog = remember { mutableStateOf(false) }
    val lowRam = LocalLowRamDevice.current
    val configuration = LocalConfiguration.current
    // Screen size in dp, used as the decode size for full-screen images in both views.
    val screenHeight = configuration.screenHeightDp.dp
    val screenWidth = configuration.screenWidthDp.dp
    val isUpdateDialog = splashScreenState is SplashScreenState.UpdateApp
    // Back is intercepted only while the update view is shown. In other states this handler is
    // disabled.
    BackHandler(isUpdateDialog) {
        showExitDialog.value = true
    }
    Box(
        modifier = Modifier
            .testTag("splash_screen")
            .fillMaxSize(),
    ) {
        // Transitions fire only when contentKey changes. Moving between PreLoad steps keeps the
        // same content with no fade. Downloading(40) to Downloading(60) also does not fade, but
        // Downloading to Downloaded does.
        AnimatedContent(
            targetState = splashScreenState,
            modifier = Modifier.fillMaxSize(),
            transitionSpec = {
                fadeIn().togetherWith(fadeOut())
            },
            contentKey = ::getContentTypeKey,
            label = "SplashContent"
        ) { state ->
            if (state is SplashScreenState.UpdateApp) {
                HandleUpdateView(
                    state.data,
                    onUpdateButtonClick,
                    screenWidth,
                    screenHeight,
                    lowRam
                )
            } else {
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(backgroundBrush),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // On low-RAM devices a static image replaces the endlessly looping Lottie
                    // animation.
                    if (lowRam) {
                        Image(
                            painter = rememberSafePainterResource(
                                R.drawable.static_splash,
                                ResourcePainterType.IMAGE,
                                screenWidth,
                                screenHeight,
                            ),
                            contentDescription = "static_splash"
                        )
                    } else {
                        Lottie(
                            resId = by.a1.uikit.R.raw.splash_animation,
                            contentScale = ContentScale.Crop,
                            iterations = LottieConstants.IterateForever
                        )
                    }
                    // Receives the outer splashScreenState rather than the lambda's state, so its
                    // text always tracks the newest state.
                    HandleLoadingConfigsView(splashScreenState)
                }
            }
        }
        // Composed after AnimatedContent, so the dialog draws above both views while the flag is
        // true.
        if (showExitDialog.value) ExitDialog(showExitDialog)
    }
}

/**
 * The when has no else branch, so it must be exhaustive over SplashScreenState, and a new subtype
 * will fail to compile until it is added here. Update states are keyed by the class of the inner
 * update state, and all PreLoad steps share one key.
 */
private fun getContentTypeKey(state: SplashScreenState): Any = when (state) {
    is SplashScreenState.UpdateApp -> state.data.state::class
    is SplashScreenState.PreLoad -> SplashScreenState.PreLoad::class
    // Object states are matched by equality, and each one is keyed by its own class.
    SplashScreenState.OnlySplash -> SplashScreenState.OnlySplash::class
    SplashScreenState.WithoutSplash -> SplashScreenState.WithoutSplash::class
}

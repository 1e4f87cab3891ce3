/*
 * Builds a TV welcome screen that shows sign-in options as focusable cards over a full-screen
 * background image. WelcomePage either draws the content in place or wraps it in FullScreenDialog
 * when isFocusEnabled is true. WelcomePageContent gathers view-model flows, menu state and
 * connectivity, starts the IPTV support check, and wires D-pad moves between up to two
 * WelcomeOptionCard instances. The second card exists only while iptvSupported is true. Initial
 * focus goes to the first card through RequestFocus.
 */
package by.a1.androidTv.newscreens.signin.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.basicMarquee
import androidx.compose.foundation.border
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Text

import by.a1.androidTv.R
import by.a1.androidTv.main.LocalMenuUiController
import by.a1.androidTv.main.MenuMode
import by.a1.androidTv.main.MenuUiController
import by.a1.androidTv.newscreens.dialogs.FullScreenDialog
import by.a1.androidTv.newscreens.helper.image.ResourcePainterType
import by.a1.androidTv.newscreens.helper.image.rememberSafePainterResource
import by.a1.androidTv.newscreens.signin.viewmodel.SignInAndroidTvViewModel
import by.a1.androidTv.screens.base.onDpadKeyWithHold
import by.a1.androidTv.screens.main.RequestFocus
import by.a1.common.connectivity.ConnectionManager
import by.a1.uikit.helper.NewDimens
import by.a1.uikit.helper.scale
import by.a1.uikit.theme.gradientBrushB
import by.a1.uikit.theme.paletteLowN
import by.a1.uikit.theme.paletteLowR
import by.a1.uikit.view.modifier.runIf
import by.a1.uikit.view.modifier.dropShadowIfFocused
import by.a1.uikit.R as DesignSystemR

private val cardShape = RoundedCornerShape(NewDimens.dp20.dp)
/**
 * Same hue as selectedTextColor but with alpha 0x80, so the card border is drawn at about half
 * opacity.
 */
private val borderColor = Color(0x80A89BFC)
private val selectedTextColor = Color(0xFFA89BFC)

/**
 * In dialog mode the gradient comes from FullScreenDialog (gradientBackground = isEnabled), and
 * the content gets isEnabled = false so the background image does not add it again.
 */
@Composable
fun WelcomePage(
    viewModel: SignInAndroidTvViewModel,
    isEnabled: Boolean,
    isFocusEnabled: Boolean = false,
    onShowSignInDialog: () -> Unit,
    onDialogDismiss: (() -> Unit)?
) {
    // Inline mode still passes onDialogDismiss down as onSignInClick, so Back on this page calls
    // it whenever it is non-null.
    if (!isFocusEnabled) {
        WelcomePageContent(
            viewModel = viewModel,
            isEnabled = isEnabled,
            isFocusEnabled = false,
            onShowSignInDialog = onShowSignInDialog,
            onSignInClick = onDialogDismiss
        )
    } else {
        // Dismissing the dialog is a no-op when onDialogDismiss is null.
        FullScreenDialog(
            gradientBackground = isEnabled,
            onDismiss = { onDialogDismiss?.invoke() }
        ) {
            WelcomePageContent(
                viewModel = viewModel,
                isEnabled = false,
                isFocusEnabled = true,
                onShowSignInDialog = onShowSignInDialog,
                onSignInClick = onDialogDismiss
            )
        }
    }
}

/**
 * Reads all state at the top so any flow change recomposes the cards. isFocusEnabled decides
 * whether D-pad Left may open the side menu.
 */
@Composable
private fun WelcomePageContent(
    viewModel: SignInAndroidTvViewModel,
    isEnabled: Boolean,
    isFocusEnabled: Boolean,
    onShowSignInDialog: () -> Unit,
    onSignInClick: (() -> Unit)?,
) {
    val menuController: MenuUiController = LocalMenuUiController.current
    val menuState by menuController.state.collectAsStateWithLifecycle()
    val iptvSupported by viewModel.iptvSupported.collectAsStateWithLifecycle()
    val iptvCheckDone by viewModel.iptvCheckDone.collectAsStateWithLifecycle()
    val attemptCount by viewModel.attemptCount.collectAsStateWithLifecycle()
    val savedLoginFlow by viewModel.savedLoginFlow.collectAsStateWithLifecycle()
    // Reads only the current value, but recomposition still happens on each emission, which
    // restarts the LaunchedEffect below.
    val connectionState = ConnectionManager.stateFlow.collectAsStateWithLifecycle().value
    val isMenuHidden = menuState.mode == MenuMode.HIDDEN

    // Each card has its own requester and focus flag. The flags drive the card's selected look,
    // and the requesters let one card move focus to the other.
    val firstFocusRequester = remember { FocusRequester() }
    val secondFocusRequester = remember { FocusRequester() }
    var isFirstFocused by remember { mutableStateOf(false) }
    var isSecondFocused by remember { mutableStateOf(false) }
    // Picks the card text layout from savedLoginFlow. For example, 1.0 gives 1 (one line, marquee
    // while focused), and 1.5 or 1.3 gives 2 (up to two lines, ellipsis, no marquee).
    val composableUpdateType = if (savedLoginFlow < 1.3f) 1 else 2

    // Re-runs when connectivity or iptvCheckDone changes. It does nothing while disconnected or
    // after the check is done, so a reconnect before completion retries the check.
    LaunchedEffect(connectionState, iptvCheckDone) {
        if (connectionState.isDisconnected) return@LaunchedEffect
        if (iptvCheckDone) return@LaunchedEffect
        viewModel.checkIsIptvSupported()
    }

    // This is the Configuration, not a density. Both sizes are in dp and serve only as size hints
    // for the background painter.
    val density = LocalConfiguration.current
    val heightPx = density.screenHeightDp.dp
    val widthPx = density.screenWidthDp.dp

    Box(
        modifier = Modifier
            .testTag("welcome_page")
            .fillMaxSize()
            .onDpadKeyWithHold(
                // Back is only consumed when a dismiss callback is present
                onBackClick = {
                    onSignInClick?.invoke()
                    onSignInClick != null
                },
            ),
        contentAlignment = Alignment.Center
    ) {
        // FillBounds stretches the image to the screen without keeping its aspect ratio. The
        // gradient is painted behind it only when isEnabled.
        Image(
            painter = rememberSafePainterResource(
                id = R.drawable.welcome_background,
                type = ResourcePainterType.IMAGE,
                width = widthPx,
                height = heightPx
            ),
            contentDescription = null,
            contentScale = ContentScale.FillBounds,
            modifier = Modifier
                .fillMaxSize()
                .runIf(isEnabled) { background(gradientBrushB) }
        )

        BoxWithConstraints(modifier = Modifier.fillMaxSize()) {
            // The card width is 40% of the available width, capped at 700dp, and the height is
            // half the width. For example, 960dp gives 384×192dp, and 2000dp gives 800dp capped to
            // 700×350dp.
            val cardSize = (maxWidth * 0.4f).coerceAtMost(700.dp)
            val spacerWidth = cardSize * 0.5f

            Column(
                modifier = Modifier
                    .align(Alignment.Center)
                    .padding(horizontal = NewDimens.dp40.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(
                    text = stringResource(R.string.welcome_title),
                    style = MaterialTheme.typography.titleMedium.copy(
                        fontWeight = FontWeight.SemiBold
                    ),
                    textAlign = TextAlign.Center,
                )

                Row(
                    modifier = Modifier.fillMaxWidth().padding(top = NewDimens.dp24.scale()),
                    horizontalArrangement = Arrangement.spacedBy(
                        NewDimens.dp40.scale(),
                        Alignment.CenterHorizontally
                    ),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Left opens the menu only in inline mode with the menu not hidden. The
                    // handler returns true in every case, so the key never moves focus on its own.
                    WelcomeOptionCard(
                        title = stringResource(R.string.welcome_sign_in),
                        iconRes = DesignSystemR.drawable.ic_sign_in,
                        isSelected = isFirstFocused,
                        focusRequester = firstFocusRequester,
                        modifier = Modifier.width(cardSize).height(spacerWidth),
                        layoutType = composableUpdateType,
                        onFocusChanged = { isFocused -> isFirstFocused = isFocused },
                        onClick = onShowSignInDialog,
                        onDpadLeft = {
                            if (!isFocusEnabled && !isMenuHidden) {
                                menuController.expand()
                            }
                            true
                        },
                        onDpadRight = {
                            if (iptvSupported) {
                                secondFocusRequester.requestFocus()
                            }
                            true
                        }
                    )
                    if (iptvSupported) {
                        // Clicking starts the provider-URL sign-in in the view model. Left returns
                        // to the first card, and Right is consumed so focus cannot leave the row
                        // to the right.
                        WelcomeOptionCard(
                            title = stringResource(R.string.welcome_iptv_sign_in),
                            iconRes = DesignSystemR.drawable.ic_iptv,
                            isSelected = isSecondFocused,
                            focusRequester = secondFocusRequester,
                            modifier = Modifier.width(cardSize).height(spacerWidth),
                            layoutType = composableUpdateType,
                            onFocusChanged = { isFocused -> isSecondFocused = isFocused },
                            onClick = { viewModel.signInByProviderUrl() },
                            onDpadLeft = { firstFocusRequester.requestFocus(); true },
                            onDpadRight = { true },
                        )
                    }
                }
            }
        }
    }
    // Passes the first card's requester, iptvCheckDone, false and isFocusEnabled. It uses
    // iptvSupported, attemptCount and menuState.isInputLocked as keys, so a change in any of them
    // gives the focus request a new key set.
    RequestFocus(
        firstFocusRequester,
        iptvCheckDone,
        false,
        isFocusEnabled,
        keys = arrayOf<Any>(iptvSupported, attemptCount, menuState.isInputLocked)
    )
}


/**
 * Draws one sign-in option. Focus state is reported upward through onFocusChanged, and the caller
 * feeds it back as isSelected, so the shadow, text color and marquee follow real focus.
 */
@Composable
private fun WelcomeOptionCard(
    title: String,
    iconRes: Int,
    isSelected: Boolean,
    focusRequester: FocusRequester,
    modifier: Modifier,
    layoutType: Int,
    onFocusChanged: (Boolean) -> Unit,
    onClick: () -> Unit,
    onDpadLeft: () -> Boolean,
    onDpadRight: () -> Boolean
) {
    // The order matters. focusRequester, onFocusChanged and the key handler come before
    // focusable() so they attach to this card's focus target. Up and Down always return true,
    // which keeps focus from leaving the row vertically. Enter runs onClick and consumes the key.
    val finalModifier = modifier
        .dropShadowIfFocused(isSelected, cardShape)
        .background(paletteLowR, cardShape)
        .border(1.dp, borderColor, cardShape)
        .focusRequester(focusRequester)
        .onFocusChanged { onFocusChanged(it.isFocused) }
        .onDpadKeyWithHold(
            onUpClick = { true },
            onDownClick = { true },
            onLeftClick = onDpadLeft,
            onRightClick = onDpadRight,
            onEnterClick = {
                onClick()
                true
            }
        )
        .focusable()
    Box(modifier = finalModifier) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(
                    horizontal = NewDimens.dp12.scale(), vertical = NewDimens.dp8.scale()
                ),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The painter is given the same scaled 44dp size as the Image, so the icon resource is
            // prepared at its display size.
            Image(
                painter = rememberSafePainterResource(
                    id = iconRes,
                    type = ResourcePainterType.ICON,
                    width = NewDimens.dp44.scale(),
                    height = NewDimens.dp44.scale(),
                ),
                contentDescription = null,
                modifier = Modifier.size(NewDimens.dp44.scale())
            )
            Spacer(Modifier.height(NewDimens.dp16.scale()))
            // layoutType doubles as maxLines. With 1 the title fits one line and scrolls without
            // end (Int.MAX_VALUE iterations) only while selected. With 2 it wraps to two lines and
            // ends in an ellipsis.
            Text(
                text = title,
                modifier = Modifier
                    .fillMaxWidth()
                    .runIf(layoutType < 2 && isSelected) {
                        basicMarquee(iterations = Int.MAX_VALUE)
                    },
                textAlign = TextAlign.Center,
                overflow = TextOverflow.Ellipsis,
                maxLines = layoutType,
                minLines = 1,
                style = MaterialTheme.typography.bodySmall.copy(
                    color = if (isSelected) selectedTextColor else paletteLowN,
                    fontWeight = FontWeight.Medium
                )
            )
        }
    }
}

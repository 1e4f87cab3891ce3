/*
 * Draws a full-screen TV retention flow and picks its view from the step in the view model's
 * state. UNDEFINED shows nothing. LOADING shows an image, text and a progress bar. OFFER shows
 * accept and decline buttons. SURVEY shows toggleable reasons above two buttons. RetentionScreen
 * collects the state once, works out image sizes and local fallback painters, and passes texts,
 * sizes and callbacks down to each step view. Each step view holds only its own focus requesters
 * and focus flags, wires D-pad moves between its controls by hand, and requests initial focus from
 * a LaunchedEffect. Reason toggles go out through viewModel.toggleReason and come back in as
 * state.selectedReasonsId.
 */
package by.a1.androidTv.newscreens.newsubscriptions.retantion.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.focusable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.LinearProgressIndicator
import androidx.compose.material.Text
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
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.tv.material3.MaterialTheme
import by.a1.androidTv.R
import by.a1.androidTv.newscreens.ContentImage
import by.a1.androidTv.newscreens.base.Delimiter
import by.a1.androidTv.newscreens.base.ShimmerBox
import by.a1.androidTv.newscreens.dialogs.filters.EditGroupFilterItem
import by.a1.androidTv.newscreens.helper.image.ResourcePainterType
import by.a1.androidTv.newscreens.helper.image.rememberSafePainterResource
import by.a1.androidTv.newscreens.newsubscriptions.retantion.state.RetentionScreenReason
import by.a1.androidTv.newscreens.newsubscriptions.retantion.state.RetentionStep
import by.a1.androidTv.newscreens.newsubscriptions.retantion.viewmodel.RetentionScreenViewModel
import by.a1.androidTv.screens.base.onDpadKeyWithHold
import by.a1.common.cleanarchitecture.data.model.image.findImageUrlByType
import by.a1.common.cleanarchitecture.domain.model.image.ImageType
import by.a1.uikit.helper.NewDimens
import by.a1.uikit.helper.scale
import by.a1.uikit.theme.ColorBorder
import by.a1.uikit.theme.ColorDivider
import by.a1.uikit.theme.ColorGray
import by.a1.uikit.theme.ColorPanelBackground
import by.a1.uikit.theme.ColorSurface
import by.a1.uikit.theme.ColorWhite
import by.a1.uikit.view.button.NewButton
import by.a1.uikit.view.button.data.ButtonType
import by.a1.uikit.view.modifier.TvClickDirection
import by.a1.uikit.view.modifier.dropShadowIfFocused
import by.a1.uikit.view.modifier.tvClickable
import com.ireward.htmlcompose.HtmlText
import kotlinx.coroutines.android.awaitFrame

/**
 * Chooses the view for the current step and turns the view model's titles and deeplink into the
 * arguments and click callbacks each step view takes.
 */
@Composable
fun RetentionScreen(
    enabled: Boolean,
    viewModel: RetentionScreenViewModel,
    onBackClick: () -> Unit,
    notUnsubscribeButtonClickSurvey: () -> Unit,
    unsubscribeButtonClickSurvey: () -> Unit,
    acceptButtonClickOffer: (offerId: String) -> Unit,
    declineButtonClickOffer: () -> Unit,
) {
    // Collected with the lifecycle-aware collector, so updates arrive only while the lifecycle is
    // at least STARTED, and every new state recomposes the whole step switch below.
    val state by viewModel.getState().collectAsStateWithLifecycle()
    val configuration = LocalConfiguration.current
    // Screen size in dp is used only to size the full-screen background painters inside the step
    // views.
    val screenHeight = configuration.screenHeightDp.dp
    val screenWidth = configuration.screenWidthDp.dp

    val imageWidth = scale(NewDimens.previewImageWidth)
    // Height follows the fixed 16:9 ratio, so a 320dp width gives 180dp. It is used only to size
    // the painters below, while the layouts get aspectRatio instead.
    val imageHeight = imageWidth / (16f / 9f)
    val aspectRatio = 16f / 9f
    // The survey view gets placeholderImage, the offer view gets fallbackPainter and the loading
    // view gets backgroundImage. The first two are shown when there is no remote image or it fails
    // to load.
    val placeholderImage = rememberSafePainterResource(R.drawable.retention_survey_image, ResourcePainterType.IMAGE, imageWidth, imageHeight)
    val fallbackPainter = rememberSafePainterResource(R.drawable.retention_offer_image, ResourcePainterType.IMAGE, imageWidth, imageHeight)
    val backgroundImage = rememberSafePainterResource(R.drawable.retention_loading_image, ResourcePainterType.IMAGE, imageWidth, imageHeight)
    // The offer buttons get both buttonWidth and buttonHeight, while the survey buttons get only
    // buttonWidth and set their own height.
    val buttonWidth = NewDimens.itemHeight
    val buttonHeight = scale(NewDimens.strokeWidthLarge)
    // The popup image may be null, so it is wrapped in a list that is then empty. The resulting
    // url is nullable, and the step views fall back to a local painter when it is null or empty.
    val imageUrl = listOfNotNull(state.popup.image).findImageUrlByType(ImageType.MUVIK_RETENTION)

    Box(
        modifier = Modifier
            .testTag("retention_screen")
            .fillMaxSize()
            .onDpadKeyWithHold(
                onBackClick = {
                    if (state.step != RetentionStep.LOADING) onBackClick()
                    true
                }
            )
    ) {
        when (state.step) {
            // Nothing is drawn for UNDEFINED, but the outer box and its back handling stay in
            // place.
            RetentionStep.UNDEFINED -> Unit
            RetentionStep.LOADING -> {
                val loadingText = stringResource(R.string.retention_loading)
                Box(modifier = Modifier.fillMaxSize()) {
                    RetentionLoadingScreen(
                        text = loadingText,
                        width = screenWidth,
                        height = screenHeight,
                        imageWidth = imageWidth,
                        aspectRatio = aspectRatio,
                        painter = backgroundImage,
                    )
                }
            }
            RetentionStep.OFFER -> {
                // A blank popup title falls back to the shared retention title resource, and the
                // survey step applies the same rule.
                val title = state.popup.title.ifBlank { stringResource(R.string.retention_title) }
                val body = state.popup.body.ifBlank {
                    // A blank popup body falls back to a resource string formatted with two fixed
                    // arguments. The result is rendered as HTML further down.
                    stringResource(R.string.retention_offer_body, 50, "Все включено")
                }
                // A null deeplink becomes an empty string, so the single isNotBlank check in
                // onAcceptClick covers both null and blank.
                val productId = viewModel.getDeeplinkUrl().orEmpty()

                // Accept and decline texts come from the view model. Their values are also keys of
                // the offer view's focus effect, so a change in either one moves focus back to
                // accept.
                RetentionOfferScreen(
                    imageId = imageUrl,
                    title = title,
                    body = body,
                    acceptText = viewModel.getDeeplinkButtonTitle(),
                    declineText = viewModel.getConfirmButtonTitle(),
                    width = screenWidth,
                    height = screenHeight,
                    imageWidth = imageWidth,
                    aspectRatio = aspectRatio,
                    buttonWidth = buttonWidth,
                    buttonHeight = buttonHeight,
                    painter = fallbackPainter,
                    onAcceptClick = {
                        // Without an offer id there is nothing to accept, so the screen is closed instead.
                        if (productId.isNotBlank()) {
                            acceptButtonClickOffer(productId)
                        } else {
                            onBackClick()
                        }
                    },
                    onDeclineClick = { declineButtonClickOffer() },
                    enabled = enabled,
                )
            }
            RetentionStep.SURVEY -> {
                val title = state.popup.title.ifBlank { stringResource(R.string.retention_title) }
                val subtitle = state.popup.secondTitle?.takeIf { it.isNotBlank() }
                    ?: stringResource(R.string.retention_survey_subtitle)

                // The survey takes the checked reason ids as a set and leaves its own button
                // height to the survey view.
                RetentionSurveyScreen(
                    imageId = imageUrl,
                    title = title,
                    secondTitle = subtitle,
                    firstText = viewModel.getSurveyButtonTitle(),
                    secondText = viewModel.getNextButtonTitle(),
                    reasons = state.reasons,
                    selectedReasons = state.selectedReasonsId,
                    buttonWidth = buttonWidth,
                    width = screenWidth,
                    height = screenHeight,
                    imageWidth = imageWidth,
                    aspectRatio = aspectRatio,
                    painter = placeholderImage,
                    enabled = enabled,
                    onReasonSelected = { reasonId -> viewModel.toggleReason(reasonId) },
                    onNotUnsubscribeClick = notUnsubscribeButtonClickSurvey,
                    onUnsubscribeClick = unsubscribeButtonClickSurvey,
                )
            }
        }
    }
}

/**
 * Lays out the offer: a cropped full-screen background, then a centred column with an image,
 * title, HTML body and two side-by-side buttons. Focus starts on accept.
 */
@Composable
fun BoxScope.RetentionOfferScreen(
    imageId: String?,
    title: String,
    body: String,
    acceptText: String,
    declineText: String,
    width: Dp,
    height: Dp,
    imageWidth: Dp,
    aspectRatio: Float,
    buttonWidth: Dp,
    buttonHeight: Dp,
    painter: Painter,
    onAcceptClick: () -> Unit,
    onDeclineClick: () -> Unit,
    enabled: Boolean,
) {
    // The two requesters let each button send focus to the other, and the two flags mirror real
    // focus so NewButton can be told whether it is focused.
    val acceptButtonRequester = remember { FocusRequester() }
    val declineButtonRequester = remember { FocusRequester() }
    var isAcceptFocused by remember { mutableStateOf(false) }
    var isDeclineFocused by remember { mutableStateOf(false) }
    // A single modifier is shared by the local image, the shimmer and the error image, so all
    // three fill the same 16:9 box and the layout does not jump while loading.
    val imageModifier = Modifier
        .padding(top = NewDimens.spacingXl)
        .width(imageWidth)
        .aspectRatio(aspectRatio)
    val backgroundModifier = Modifier
        .fillMaxSize()

    Image(
        painter = rememberSafePainterResource(R.drawable.retention_background, ResourcePainterType.IMAGE, width, height),
        contentDescription = null,
        modifier = backgroundModifier,
        contentScale = ContentScale.Crop,
    )
    // The content column is centred and limited to 55% of the screen width.
    Column(
        modifier = Modifier
            .align(Alignment.Center)
            .fillMaxWidth(0.55f)
            .padding(vertical = NewDimens.screenPaddingVertical, horizontal = NewDimens.screenPaddingHorizontal),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // With no url, the local painter is drawn directly and no remote load starts.
        if (imageId.isNullOrEmpty()) {
            Image(
                painter = painter,
                contentDescription = null,
                modifier = imageModifier,
                contentScale = ContentScale.FillWidth,
            )
        } else {
            // The request size is fixed at 640x360, which matches the 16:9 box. The cache key has
            // an offer prefix, so it differs from the survey's key for the same url.
            ContentImage(
                modifier = imageModifier,
                scale = ContentScale.FillWidth,
                url = imageId,
                width = 640,
                height = 360,
                cacheKeyId = "muvic_offer_$imageId",
                contentDescription = null,
                loading = {
                    ShimmerBox(
                        modifier = imageModifier,
                        cornerRadius = NewDimens.cornerRadius,
                    )
                },
                error = {
                    Image(
                        painter = painter,
                        contentDescription = null,
                        modifier = imageModifier,
                        contentScale = ContentScale.FillWidth,
                    )
                },
            )
        }
        Text(
            modifier = Modifier.padding(top = NewDimens.spacingL),
            text = title,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.headlineMedium.copy(fontWeight = FontWeight.Bold),
        )
        // The body goes through HtmlText, so markup in the popup body or the fallback resource is
        // shown formatted, not as literal tags.
        HtmlText(
            text = body,
            modifier = Modifier.padding(top = NewDimens.spacingXs),
            style = MaterialTheme.typography.bodyMedium.copy(
                fontWeight = FontWeight.Medium,
                textAlign = TextAlign.Center,
            ),
        )
        Row(
            modifier = Modifier.padding(top = NewDimens.spacingXl),
            horizontalArrangement = Arrangement.spacedBy(NewDimens.spacingM),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The Right-direction handler on accept requests focus on decline, and the
            // Left-direction handler on decline does the reverse. Between them these handle
            // sideways movement between the two buttons.
            NewButton(
                modifier = Modifier
                    .focusRequester(acceptButtonRequester)
                    .onFocusChanged { isAcceptFocused = it.isFocused }
                    .tvClickable(
                        direction = TvClickDirection.Right,
                        onClick = { declineButtonRequester.requestFocus() },
                        interactionSource = remember { MutableInteractionSource() },
                    ),
                isEnabled = enabled,
                width = buttonWidth,
                height = buttonHeight,
                isFocused = isAcceptFocused,
                isLoading = false,
                text = acceptText,
                horizontalPadding = NewDimens.spacingXs,
                onClick = onAcceptClick,
            )
            NewButton(
                modifier = Modifier
                    .focusRequester(declineButtonRequester)
                    .onFocusChanged { isDeclineFocused = it.isFocused }
                    .tvClickable(
                        direction = TvClickDirection.Left,
                        onClick = { acceptButtonRequester.requestFocus() },
                        interactionSource = remember { MutableInteractionSource() },
                    ),
                isEnabled = enabled,
                width = buttonWidth,
                height = buttonHeight,
                isFocused = isDeclineFocused,
                isLoading = false,
                text = declineText,
                horizontalPadding = NewDimens.spacingXs,
                onClick = onDeclineClick,
            )
        }
    }
    // Keyed on the four texts, so it runs on first show and again whenever any of them changes.
    // awaitFrame lets a frame pass first so the accept button is laid out with its requester
    // attached before focus is requested.
    LaunchedEffect(title, body, acceptText, declineText) {
        awaitFrame()
        acceptButtonRequester.requestFocus()
    }
}

/**
 * Lays out the survey as two parts. The left part, 60% wide, holds the title and image. The right
 * panel holds the subtitle, the reasons, and the two buttons. Focus starts on the first reason, or
 * on the first button when there are no reasons.
 */
@Composable
fun BoxScope.RetentionSurveyScreen(
    imageId: String?,
    title: String,
    secondTitle: String,
    firstText: String,
    secondText: String,
    reasons: List<RetentionScreenReason>,
    selectedReasons: Set<String>,
    buttonWidth: Dp,
    width: Dp,
    height: Dp,
    imageWidth: Dp,
    aspectRatio: Float,
    painter: Painter,
    enabled: Boolean,
    onReasonSelected: (String) -> Unit,
    onNotUnsubscribeClick: () -> Unit,
    onUnsubscribeClick: () -> Unit,
) {
    // There is one requester per reason, created again only when the number of reasons changes. A
    // list with the same length but different items keeps its requesters by index.
    val reasonFocusRequesters = remember(reasons.size) { List(reasons.size) { FocusRequester() } }
    // This guard protects the first() and last() calls below, which would throw on an empty list.
    val hasReasons = reasons.isNotEmpty()
    val notUnsubscribeButtonRequester = remember { FocusRequester() }
    val unsubscribeButtonRequester = remember { FocusRequester() }
    // Holds the index of the reason that currently has focus, or null when focus is elsewhere. It
    // drives each item's shadow and icon.
    var focusedIndex by remember { mutableStateOf<Int?>(null) }
    var isUnsubscribeFocused by remember { mutableStateOf(false) }
    var isNotUnsubscribeFocused by remember { mutableStateOf(false) }
    val imageModifier = Modifier
        .padding(top = NewDimens.spacingXl)
        .width(imageWidth)
        .aspectRatio(aspectRatio)

    Image(
        painter = rememberSafePainterResource(R.drawable.retention_survey_background, ResourcePainterType.IMAGE, width, height),
        contentDescription = null,
        modifier = Modifier.fillMaxSize(),
        contentScale = ContentScale.Crop,
    )
    // The row holds the left column, a divider, and a right panel that fills the rest of the
    // width.
    Row(
        modifier = Modifier
            .align(Alignment.Center)
            .fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth(0.6f)
                .padding(
                    top = NewDimens.screenPaddingVertical,
                    bottom = NewDimens.screenPaddingVertical,
                    start = NewDimens.screenPaddingHorizontal,
                ),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text(
                text = title,
                modifier = Modifier,
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.headlineMedium.copy(fontWeight = FontWeight.Bold),
            )
            if (imageId.isNullOrEmpty()) {
                Image(
                    painter = painter,
                    contentDescription = null,
                    modifier = imageModifier,
                    contentScale = ContentScale.FillWidth,
                )
            } else {
                ContentImage(
                    modifier = imageModifier,
                    scale = ContentScale.FillWidth,
                    url = imageId,
                    width = 640,
                    height = 360,
                    cacheKeyId = "muvic_survey_$imageId",
                    contentDescription = null,
                    loading = {
                        ShimmerBox(
                            modifier = imageModifier,
                            cornerRadius = NewDimens.cornerRadius,
                        )
                    },
                    error = {
                        Image(
                            painter = painter,
                            contentDescription = null,
                            modifier = imageModifier,
                            contentScale = ContentScale.FillWidth,
                        )
                    },
                )
            }
        }
        Delimiter(
            visible = true,
            color = ColorDivider,
        )
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(color = ColorPanelBackground),
            contentAlignment = Alignment.CenterStart,
        ) {
            Column(
                modifier = Modifier
                    .fillMaxHeight()
                    .padding(vertical = NewDimens.screenPaddingVertical, horizontal = NewDimens.screenPaddingHorizontal),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.Start,
            ) {
                Text(
                    text = secondTitle,
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.titleSmall.copy(
                        color = ColorGray,
                        fontWeight = FontWeight.Medium,
                    ),
                )
                // Together with the matching spacer after the list, equal weights keep the reasons
                // in the middle, with the subtitle at the top and the buttons at the bottom.
                Spacer(modifier = Modifier.weight(1f))
                reasons.forEachIndexed { index, reason ->
                    val isSelected: Boolean = reason.id in selectedReasons
                    val surveyFocusRequester = reasonFocusRequesters[index]

                    ReasonItem(
                        modifier = Modifier
                            .focusRequester(surveyFocusRequester)
                            // Up/down move between reasons; below the last reason focus goes to the first button.
                            .onDpadKeyWithHold(
                                onUpClick = { reasonFocusRequesters.getOrNull(index - 1)?.requestFocus() != null },
                                onDownClick = {
                                    val nextRequester = reasonFocusRequesters.getOrNull(index + 1)
                                    if (nextRequester != null) {
                                        nextRequester.requestFocus()
                                    } else {
                                        notUnsubscribeButtonRequester.requestFocus()
                                    }
                                    true
                                },
                                onEnterClick = {
                                    onReasonSelected(reason.id)
                                    true
                                },
                            )
                            .onFocusChanged {
                                // Focus is cleared only if this item was the focused one. This
                                // stops a late focus loss from wiping an index that another item
                                // has just set.
                                if (it.isFocused) {
                                    focusedIndex = index
                                } else if (focusedIndex == index) {
                                    focusedIndex = null
                                }
                            }
                            .focusable(),
                        selected = focusedIndex == index,
                        reason = reason.copy(isSelected = isSelected),
                        enabled = enabled,
                    )
                    // Spacing goes only between items, so none follows the last reason.
                    if (index != reasons.lastIndex) {
                        Spacer(modifier = Modifier.height(NewDimens.spacingS))
                    }
                }
                Spacer(modifier = Modifier.weight(1f))
                Column(
                    modifier = Modifier.fillMaxWidth(),
                    verticalArrangement = Arrangement.spacedBy(NewDimens.spacingS),
                ) {
                    // This first button leads back up to the reasons and down to the second
                    // button.
                    NewButton(
                        modifier = Modifier
                            .fillMaxWidth()
                            .focusRequester(notUnsubscribeButtonRequester)
                            .onDpadKeyWithHold(
                                onUpClick = {
                                    if (hasReasons) {
                                        reasonFocusRequesters.last().requestFocus()
                                    }
                                    true
                                },
                                onDownClick = {
                                    unsubscribeButtonRequester.requestFocus()
                                    true
                                },
                            )
                            .onFocusChanged { isNotUnsubscribeFocused = it.isFocused },
                        width = buttonWidth,
                        height = NewDimens.strokeWidth,
                        horizontalPadding = NewDimens.spacingXs,
                        isFocused = isNotUnsubscribeFocused,
                        isLoading = false,
                        text = firstText,
                        onClick = onNotUnsubscribeClick,
                    )
                    // The second button handles only up, which returns to the first button. Other
                    // keys are left to the default handling.
                    NewButton(
                        modifier = Modifier
                            .fillMaxWidth()
                            .focusRequester(unsubscribeButtonRequester)
                            .onDpadKeyWithHold(
                                onUpClick = {
                                    notUnsubscribeButtonRequester.requestFocus()
                                    true
                                },
                            )
                            .onFocusChanged { isUnsubscribeFocused = it.isFocused },
                        buttonType = ButtonType.TextButton,
                        width = buttonWidth,
                        height = NewDimens.strokeWidth,
                        horizontalPadding = NewDimens.spacingXs,
                        isFocused = isUnsubscribeFocused,
                        isLoading = false,
                        text = secondText,
                        onClick = onUnsubscribeClick,
                    )
                }
            }
        }
    }
    // Keyed on the reason count, so this runs on first show and again whenever the count changes,
    // such as when reasons arrive after an empty list. That pulls focus back to the first reason.
    LaunchedEffect(reasons.size) {
        if (hasReasons) {
            reasonFocusRequesters.first().requestFocus()
        } else {
            notUnsubscribeButtonRequester.requestFocus()
        }
    }
}

/**
 * Draws one reason row. "selected" (focus) controls the drop shadow and the icon.
 * reason.isSelected (checked) controls the border, the check border and forceFocused on the inner
 * filter item.
 */
@Composable
fun ReasonItem(
    modifier: Modifier = Modifier,
    selected: Boolean,
    reason: RetentionScreenReason,
    enabled: Boolean,
) {
    val shape = MaterialTheme.shapes.small
    // A checked row gets a 1.5dp white outer border, and an unchecked row gets the stroke-width
    // border in the border colour.
    val borderWidth = if (reason.isSelected) 1.5.dp else NewDimens.strokeWidth
    // The check border width is the reverse of the outer border: stroke width when checked and
    // 1.5dp when not.
    val checkBorderWidth = if (reason.isSelected) NewDimens.strokeWidth else 1.5.dp
    val borderColor = if (reason.isSelected) ColorWhite else ColorBorder

    Box(
        modifier = modifier
            .height(scale(NewDimens.itemHeight))
            .fillMaxWidth()
            .dropShadowIfFocused(selected, shape)
            .background(color = ColorSurface, shape = shape)
            .border(
                width = borderWidth,
                color = borderColor,
                shape = shape,
            ),
        contentAlignment = Alignment.CenterStart,
    ) {
        EditGroupFilterItem(
            enabled = enabled,
            modifier = Modifier.padding(vertical = NewDimens.spacingXxs, horizontal = NewDimens.spacingS),
            text = reason.title,
            forceFocused = reason.isSelected,
            showIcon = selected,
            showArrow = false,
            fontSize = scale(NewDimens.spacingM),
            colorFocused = ColorWhite,
            checkBorderWidth = checkBorderWidth,
            backgroundColor = ColorSurface,
            iconColorFilter = ColorFilter.tint(ColorWhite),
        )
    }
}

/**
 * Shows the loading view: a cropped background, a centred image and text, and a progress bar at
 * the bottom. Focus is pulled onto the view when it first appears.
 */
@Composable
fun BoxScope.RetentionLoadingScreen(
    text: String,
    width: Dp,
    height: Dp,
    imageWidth: Dp,
    aspectRatio: Float,
    painter: Painter,
) {
    val imageModifier = Modifier
        .padding(top = NewDimens.spacingXl)
        .width(imageWidth)
        .aspectRatio(aspectRatio)
    // The requester sits on the content column, whose only focusable child is the text, so the
    // focus request made on entry lands inside this view.
    val loadingFocusRequester = remember { FocusRequester() }
    Image(
        painter = rememberSafePainterResource(R.drawable.retention_background, ResourcePainterType.IMAGE, width, height),
        contentDescription = null,
        modifier = Modifier.fillMaxSize(),
        contentScale = ContentScale.Crop,
    )
    Column(
        modifier = Modifier
            .align(Alignment.Center)
            .fillMaxWidth(0.55f)
            .padding(vertical = NewDimens.screenPaddingVertical, horizontal = NewDimens.screenPaddingHorizontal)
            .focusRequester(loadingFocusRequester),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Image(
            painter = painter,
            contentDescription = null,
            modifier = imageModifier,
            contentScale = ContentScale.FillWidth,
        )
        Text(
            text = text,
            modifier = Modifier.focusable(),
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.headlineMedium.copy(fontWeight = FontWeight.Bold),
        )
    }
    // No progress value is passed, so the bar animates indeterminately until the step changes.
    LinearProgressIndicator(
        modifier = Modifier
            .align(Alignment.BottomCenter)
            .padding(
                start = NewDimens.screenPaddingHorizontal,
                end = NewDimens.screenPaddingHorizontal,
                bottom = NewDimens.screenPaddingVertical,
            )
            .fillMaxWidth()
            .height(NewDimens.spacingXxs),
        strokeCap = StrokeCap.Round,
    )
    // Keyed on Unit, so it runs once when the loading view enters composition and not on later
    // recompositions.
    LaunchedEffect(Unit) {
        loadingFocusRequester.requestFocus()
    }
}

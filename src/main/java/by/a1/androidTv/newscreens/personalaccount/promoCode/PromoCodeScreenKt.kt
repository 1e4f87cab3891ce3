/*
 * Renders a promo code entry screen: a title, a picture, a bordered box showing the typed code, an
 * optional error line, and an on-screen keyboard at the bottom. Keyboard callbacks write the
 * uppercased text into saveable local state and hand it to PromoCodeViewModel for activation. The
 * view model's flows (loading, activating, message, product info, purchase and SMS flags, scale
 * factor) are collected here and drive a loading dialog and three result dialogs. LaunchedEffect
 * blocks copy the view model flags into local visibility flags. After the activation success
 * dialog is accepted, focus goes back to the keyboard through forceContentFocus and
 * focusRequester.
 */
package by.a1.androidTv.newscreens.personalaccount.promoCode

import androidx.compose.foundation.Image
import androidx.compose.foundation.basicMarquee
import androidx.compose.foundation.border
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Text

import by.a1.androidTv.R
import by.a1.androidTv.newscreens.helper.image.ResourcePainterType
import by.a1.androidTv.newscreens.helper.image.rememberSafePainterResource
import by.a1.androidTv.newscreens.personalaccount.promoCode.dialog.PromoCodeInfoDialog
import by.a1.androidTv.newscreens.personalaccount.promoCode.dialog.PromoCodeSuccessActivateDialog
import by.a1.androidTv.newscreens.personalaccount.promoCode.dialog.PromoCodeSuccessSendSmsDialog
import by.a1.androidTv.screens.base.LoadingDialog
import by.a1.androidTv.screens.keyboard.LanguageKeyboardTypes
import by.a1.androidTv.screens.keyboard.SpecialSymbolsKeyboardTypes
import by.a1.androidTv.screens.keyboard.view.CommonKeyboardView
import by.a1.common.content.purchasableContent.product.Product
import by.a1.uikit.helper.NewDimens
import by.a1.uikit.helper.scale
import by.a1.uikit.theme.gradientBrushB
import by.a1.uikit.theme.ErrorColor
import by.a1.uikit.theme.InputBorderColor
import by.a1.uikit.theme.InputTextColor
import by.a1.uikit.view.modifier.runIf

import kotlinx.coroutines.android.awaitFrame

/**
 * Upper bound on keyboard input. Text longer than this is ignored, not truncated, so a
 * 21-character update leaves the previous 20 characters in place.
 */
private const val PROMO_CODE_MAX_LENGTH = 20

@Composable
internal fun PromoCodeScreen(
    modifier: Modifier,
    focusRequester: FocusRequester,
    marqueeEnabled: Boolean,
    initialPromoCode: String? = null,
    forceContentFocus: MutableState<Boolean>,
    onClose: () -> Unit = {},
) {
    // The factory lambda runs only when the current ViewModelStoreOwner holds no instance yet, so
    // the same view model outlives recompositions.
    val viewModel: PromoCodeViewModel = viewModel { PromoCodeViewModel() }
    // A null initial code becomes an empty string, and any code is uppercased to match what the
    // keyboard stores; for example "abc1" becomes "ABC1".
    val normalizedInitialPromoCode = initialPromoCode.orEmpty().uppercase()
    // Keyed on the normalized initial code, so a different initial code from the caller resets the
    // text to that value. Otherwise the typed text is restored after recreation.
    var promoCodeText by rememberSaveable(normalizedInitialPromoCode) { mutableStateOf(normalizedInitialPromoCode) }
    // Pixel width of the picture, written by onGloballyPositioned. It is 0 until the first layout
    // pass, so at first the input box is only the extra width wide.
    var centerTextWidth by remember { mutableIntStateOf(0) }
    // A pair: first tells whether an error is shown, second is the error text.
    val message by viewModel.message.collectAsState()
    val loadingState by viewModel.isLoading.collectAsState()
    val promoCodeInfo by viewModel.productsAndPlans.collectAsState()
    var languageKeyboards by remember {
        mutableStateOf<Set<LanguageKeyboardTypes>>(emptySet())
    }
    var symbolKeyboards by remember {
        mutableStateOf<Set<SpecialSymbolsKeyboardTypes>>(emptySet())
    }

    var visiblePromoCodeSuccessDialog by remember { mutableStateOf(false) }
    var visiblePromoCodeInfoDialog by remember { mutableStateOf(false) }
    var visibleSuccessSendSmsDialog by remember { mutableStateOf(false) }
    var restoreKeyboardFocus by remember { mutableStateOf(false) }


    val verticalPadding = NewDimens.contentPadding

    val scaleFactor by viewModel.scaleFactor.collectAsStateWithLifecycle()
    // Placeholder product with empty fields, replaced once the product info flow delivers a
    // non-empty list.
    var product by remember { mutableStateOf(Product("", "", emptyList(), emptyList(), null, null)) }
    val processingState by viewModel.isActivating.collectAsState()
    val showSuccessActivateDialog by viewModel.isPurchased.collectAsState()
    val showSuccessSendSmsDialog by viewModel.isSmsSent.collectAsState()
    val subscriptionStatus by viewModel.isAccountActive.collectAsStateWithLifecycle()
    // Either loading or an activation in progress shows the blocking loading dialog on top of the
    // screen.
    if (loadingState || processingState) {
        LoadingDialog()
    }
    // These run on every recomposition, but the new sets equal the old ones. Under
    // mutableStateOf's default structural equality, the writes therefore trigger no further
    // recomposition.
    languageKeyboards = setOf(LanguageKeyboardTypes.EN)
    symbolKeyboards = setOf(SpecialSymbolsKeyboardTypes.NUMERIC, SpecialSymbolsKeyboardTypes.SPECIAL)

    Column(
        modifier = modifier
            .fillMaxSize()
            .background(gradientBrushB),
        verticalArrangement = Arrangement.Top,
    ) {
        Box(
            modifier = Modifier
                .weight(1f)
                .fillMaxWidth(),
            contentAlignment = if (scaleFactor > 1.2f) Alignment.TopCenter else Alignment.Center,
        ) {
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Text(
                    text =  stringResource(R.string.promo_code_title),
                    modifier = Modifier
                        .padding(top = NewDimens.titleTopPadding, bottom = verticalPadding),
                    style = MaterialTheme.typography.titleLarge.copy(fontWeight = FontWeight.SemiBold),
                    textAlign = TextAlign.Center,
                )
                // The same 1.2 threshold picks the larger image size.
                val imageSize = if (scaleFactor > 1.2f) {
                    NewDimens.largeImageSize + NewDimens.imageSizeExtra
                } else {
                    NewDimens.promoImageSize
                }
                // imageSize divided by 16/9, for example 160.dp gives 90.dp. Both values go to the
                // painter helper, while the layout uses height(imageSize) with a 16:9 aspect
                // ratio.
                val imageSizeByRatio = imageSize / (16f / 9f)
                Image(
                    painter = rememberSafePainterResource(
                        R.drawable.promo_code_image,
                        ResourcePainterType.IMAGE,
                        imageSize,
                        imageSizeByRatio,
                    ),
                    modifier = Modifier
                        .height(imageSize)
                        .aspectRatio(16f / 9f)
                        .onGloballyPositioned { coords ->
                            val width = (coords.size.width)
                            // Measured width in pixels, converted to dp below to size the input
                            // box.
                            centerTextWidth = width
                        },
                    contentDescription = null

                )
                val inputHeight = scale(NewDimens.inputHeight)
                // The input box width is centerTextWidth converted to dp, plus
                // NewDimens.inputExtraWidth, passed through scale. Its border switches to
                // ErrorColor while message.first is true.
                Column(
                    modifier = Modifier
                        .padding(start = NewDimens.contentPadding, top = verticalPadding, end = NewDimens.contentPadding),
                    verticalArrangement = Arrangement.spacedBy(NewDimens.spacingSmall),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    // The input frame is as wide as the image above it
                    Box(
                        modifier = Modifier
                            .align(Alignment.CenterHorizontally)
                            .width(scale(with(LocalDensity.current) { centerTextWidth.toDp() } + NewDimens.inputExtraWidth))
                            .height(inputHeight)
                            .border(
                                NewDimens.borderWidth,
                                if (message.first) ErrorColor else InputBorderColor,
                                MaterialTheme.shapes.large,
                            ),
                    ) {
                        // Blank text, including the empty string set after a success dialog, shows
                        // the hint resource instead of the code.
                        val activatedPromoCode = promoCodeText
                        Text(
                            text = activatedPromoCode.ifBlank { stringResource(R.string.promo_code_hint) },
                            modifier = Modifier
                                .align(Alignment.Center)
                                .padding(
                                    horizontal = NewDimens.spacingSmall
                                ),
                            style = MaterialTheme.typography.titleMedium.copy(
                                color = InputTextColor,
                                fontWeight = FontWeight.W400,
                            ),
                            maxLines = 1,
                            textAlign = TextAlign.Center,
                        )
                    }
                    // The error line shows only while message.first is true. With marqueeEnabled
                    // it scrolls for Int.MAX_VALUE iterations; otherwise overflow is cut with an
                    // ellipsis.
                    if (message.first)
                        Text(
                            text = message.second,
                            modifier = Modifier
                                .runIf(marqueeEnabled) {
                                    basicMarquee(iterations = Int.MAX_VALUE)
                                },
                            style = MaterialTheme.typography.bodySmall.copy(
                                color = ErrorColor,
                                fontWeight = FontWeight.W400,
                            ),
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1,
                            textAlign = TextAlign.Center,
                        )
                }
            }
        }
        // When the initial code changes, the keyboard's composition state is discarded and rebuilt
        // with the new initialText and needMoveFocusToOKButton values.
        key(normalizedInitialPromoCode) {
            CommonKeyboardView(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = NewDimens.keyboardPadding),
                initialText = promoCodeText,
                focusRequester = focusRequester,
                languageTypes = languageKeyboards,
                specialSymbolTypes = symbolKeyboards,
                inputValue = { text ->
                    if (text.length <= PROMO_CODE_MAX_LENGTH) {
                        // The text is stored uppercased, so the box and activation see "ABC" even
                        // if the keyboard reports lowercase.
                        promoCodeText = text.uppercase()
                    }
                    if (message.first) {
                        // Any edit clears a visible error, which also returns the border to
                        // InputBorderColor.
                        viewModel.showMessage(value = false, text = "")
                    }
                },
                clickOk = {
                    if (message.first) {
                        // A stale error is cleared before each attempt. The current text is sent
                        // as is, and may be empty.
                        viewModel.showMessage(value = false, text = "")
                    }
                    viewModel.activatePromoCode(promoCodeText)
                },
                loopFocusOnLeft = false,
                isOnlyUpperCaseLanguageSymbols = true,
                needMoveFocusToOKButton = normalizedInitialPromoCode.isNotBlank(),
            )
        }
    }

    // Re-runs whenever isPurchased changes and copies it into the dialog flag, so the dialog
    // closes once the flow emits false.
    LaunchedEffect(showSuccessActivateDialog) {
        visiblePromoCodeSuccessDialog = showSuccessActivateDialog
    }

    LaunchedEffect(showSuccessSendSmsDialog) {
        visibleSuccessSendSmsDialog = showSuccessSendSmsDialog
    }

    // The info dialog opens only when the item is non-null and the product list is non-empty, and
    // only the first product is used. A later null item does not close an open dialog here.
    LaunchedEffect(promoCodeInfo) {
        if (promoCodeInfo.first != null && promoCodeInfo.second.isNotEmpty()) {
            visiblePromoCodeInfoDialog = true
            product = promoCodeInfo.second.first()
        }
    }

    // A non-blank initial code forces focus into the content area, together with
    // needMoveFocusToOKButton on the keyboard.
    LaunchedEffect(normalizedInitialPromoCode) {
        if (normalizedInitialPromoCode.isNotBlank()) {
            forceContentFocus.value = true
        }
    }

    // Moves focus back to the keyboard once the success dialog has been closed
    LaunchedEffect(restoreKeyboardFocus) {
        // Two frames are awaited so the closed dialog can leave composition. The flag is then set
        // false, held for one frame, and set true again, so observers see a real change even if it
        // was already true. Focus is requested last, and the trigger is reset so a later accept
        // can fire again.
        if (restoreKeyboardFocus) {
            awaitFrame()
            awaitFrame()
            forceContentFocus.value = false
            awaitFrame()
            forceContentFocus.value = true
            focusRequester.requestFocus()
            restoreKeyboardFocus = false
        }
    }

    // Accept clears the text, calls onClose, resets the purchase flag (which hides the dialog
    // through the effect above) and schedules the focus restore.
    if (visiblePromoCodeSuccessDialog) {
        PromoCodeSuccessActivateDialog(
            onAccept = {
                promoCodeText = ""
                onClose()
                viewModel.setPurchased(false)
                restoreKeyboardFocus = true
            }
        )
    }

    // Receives the info item from promoCodeInfo. Its dismiss lambda clears the text and resets the
    // SMS flag but schedules no focus restore.
    if (visibleSuccessSendSmsDialog) {
        PromoCodeSuccessSendSmsDialog(
            promoCodeInfo.first
        ){
            promoCodeText = ""
            viewModel.setSmsSent(false)

        }
    }
    // finishClick calls subscribe and closes the dialog at once without waiting for a result.
    // backClick only closes it, and subscriptionStatus is passed as isConfirmed.
    if (visiblePromoCodeInfoDialog) {
        PromoCodeInfoDialog(
            product = product,
            item = promoCodeInfo.first,
            isConfirmed = subscriptionStatus,
            finishClick = {
                viewModel.subscribe()
                visiblePromoCodeInfoDialog = false
            },
            backClick = {
                visiblePromoCodeInfoDialog = false
            },
        )
    }
}

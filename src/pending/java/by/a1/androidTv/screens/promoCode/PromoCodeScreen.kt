/*
 * Renders a promo code entry screen on a TV: the user types a code on an on-screen keyboard and
 * submits it through PromoCodeViewModel. The screen collects the view model's flows for the
 * loader, the error pair, the promo info pair and two success flags. LaunchedEffect blocks copy
 * these flags into local state that decides which dialog is shown. The caller passes in menu and
 * account page state, which the screen writes only when the activation success dialog is
 * dismissed, to move the user to the subscriptions page.
 */
package by.a1.androidTv.screens.promoCode

import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import by.a1.androidTv.R
import by.a1.androidTv.screens.aboutSystem.AboutSystemScreens
import by.a1.androidTv.screens.base.LoadingDialog
import by.a1.androidTv.screens.keyboard.LanguageKeyboardTypes
import by.a1.androidTv.screens.keyboard.SpecialSymbolsKeyboardTypes
import by.a1.androidTv.screens.keyboard.view.CommonKeyboardView
import by.a1.androidTv.screens.main.data.Pages
import by.a1.androidTv.screens.promoCode.dialog.PromoCodeInfoDialog
import by.a1.androidTv.screens.promoCode.dialog.PromoCodeSuccessActivateDialog
import by.a1.androidTv.screens.promoCode.dialog.PromoCodeSuccessSendSmsDialog
import by.a1.common.composable.Dimens
import by.a1.common.content.purchasableContent.product.Product
import java.util.Locale

/**
 * The MutableIntState and MutableState parameters belong to the caller. This composable writes
 * them only in the success dialog's dismiss handler, and reads menuPages and aboutSystemPages
 * there to find target indices.
 */
@Composable
fun PromoCodeScreen(
    modifier: Modifier,
    focusRequester: FocusRequester,
    onContentNeedFocus: @Composable () -> Unit,
    focusedMenuIndex: MutableIntState,
    currentMenuPageId: MutableState<String>,
    menuPages: List<Pages>,
    selectedAboutSystemPageIndex: MutableIntState,
    focusedAboutSystemPageIndex: MutableIntState,
    aboutSystemPages: List<AboutSystemScreens>,
    pagesListFocusRequester: FocusRequester
) {
    // The factory lambda runs only when the current ViewModelStoreOwner has no PromoCodeViewModel
    // yet, so the instance survives recomposition.
    val viewModel: PromoCodeViewModel = viewModel { PromoCodeViewModel() }
    // Holds the typed code. It is shown in the input box, passed to the keyboard, sent on done,
    // and cleared when the SMS dialog is dismissed.
    val rowText = remember { mutableStateOf("") }
    val verticalPadding = 30.dp
    // Image width in pixels. It stays 0 until the first layout pass, so the input box is
    // zero-width on the first frame.
    val imageWidth = remember { mutableIntStateOf(0) }
    // The pair's first value is the error flag and its second is the message shown under the input
    // box.
    val promoCodeError by viewModel.promoCodeError.collectAsState()
    val visibleLoader by viewModel.visibleLoader.collectAsState()
    val promoCodeInfoData by viewModel.promoCodeInfo.collectAsState()
    val languageKeyboardType = remember { mutableStateOf(setOf<LanguageKeyboardTypes>()) }
    val specialSymbolsKeyboardType = remember { mutableStateOf(setOf<SpecialSymbolsKeyboardTypes>()) }
    val visiblePromoCodeSuccessDialog = remember { mutableStateOf(false) }
    val visiblePromoCodeInfoDialog = remember { mutableStateOf(false) }
    val visibleSuccessSendSmsDialog = remember { mutableStateOf(false) }
    // Placeholder product with empty fields. It is replaced by the first product from the promo
    // info before the info dialog is shown.
    val promoCodeProductItem = remember { mutableStateOf(Product("", "", emptyList(), emptyList(), null, null)) }
    val showLoaderWhenPayPromoCode by viewModel.showLoaderWhenPayPromo.collectAsState()
    val showSuccessActivateDialog by viewModel.showSuccessActivateDialog.collectAsState()
    val showSuccessSendSmsDialog by viewModel.showSuccessSendSmsDialog.collectAsState()

    // The loader is shown while either the general load flag or the payment flag is true.
    if (visibleLoader || showLoaderWhenPayPromoCode) {
        LoadingDialog()
    }

    Box(
        modifier = modifier
            .fillMaxSize()
            .padding(horizontal = 0.dp, vertical = verticalPadding),
        contentAlignment = Alignment.TopCenter
    ) {
        Column(
            modifier = Modifier.align(Alignment.TopCenter),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                text = stringResource(id = R.string.promo_enter_code_page_title),
                modifier = Modifier.padding(bottom = verticalPadding),
                color = colorResource(id = R.color.white_v3),
                fontWeight = FontWeight.Medium,
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.h6
            )

            // The input field below takes the measured width of this image
            Image(
                painter = painterResource(id = R.drawable.img_muvik_promocode),
                contentDescription = null,
                modifier = Modifier
                    .height(100.dp)
                    .aspectRatio(1.6f)
                    .onGloballyPositioned {
                        // The size is in pixels. At 100dp height with ratio 1.6 the image is 160dp
                        // wide, which is 480px at density 3.
                        imageWidth.intValue = it.size.width
                    }
            )

            Column(
                verticalArrangement = Arrangement.spacedBy(5.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The pixel width is converted back to dp so the box matches the image. Because
                // padding comes after height, 30dp of the 60dp is top padding, and the border is
                // drawn only around the lower 30dp.
                Box(
                    modifier = Modifier
                        .align(Alignment.CenterHorizontally)
                        .width(with(LocalDensity.current) { imageWidth.intValue.toDp() })
                        .height(60.dp)
                        .padding(top = verticalPadding)
                        .border(
                            2.dp,
                            colorResource(
                                id = if (promoCodeError.first) {
                                    // The border turns to the warning color while the error flag
                                    // is set.
                                    R.color.warning_v3
                                } else {
                                    R.color.edit_text_border_v3
                                }
                            ), RoundedCornerShape(7.dp)
                        ),
                    contentAlignment = Alignment.TopStart
                ) {
                    // ifBlank shows the hint when the text is empty or only whitespace.
                    Text(
                        rowText.value.ifBlank { stringResource(id = R.string.promo_enter_code) },
                        color = colorResource(id = R.color.light_purple_v3),
                        textAlign = TextAlign.Center,
                        maxLines = 1,
                        style = MaterialTheme.typography.body2,
                        modifier = Modifier
                            .align(Alignment.Center)
                            .padding(horizontal = 10.dp)
                    )
                }

                // The message appears only while the error flag is set and is cut to two lines
                // with an ellipsis.
                if (promoCodeError.first) {
                    Text(
                        text = promoCodeError.second,
                        modifier = Modifier
                            .align(Alignment.CenterHorizontally),
                        color = colorResource(id = R.color.warning_v3),
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 2,
                        textAlign = TextAlign.Center,
                        fontSize = 10.sp,
                        lineHeight = 15.sp,
                        style = MaterialTheme.typography.subtitle2,
                        letterSpacing = 0.sp,
                    )
                }
            }
        }

        // These writes run on every recomposition of the Box content. Writing an equal set does
        // not trigger another recomposition, because mutableStateOf compares values structurally
        // by default.
        languageKeyboardType.value = setOf(LanguageKeyboardTypes.EN)
        specialSymbolsKeyboardType.value =
            setOf(SpecialSymbolsKeyboardTypes.NUMERIC, SpecialSymbolsKeyboardTypes.SPECIAL)

        // Keyed on promoCodeError so the lambda sees the current flag. Input longer than 20
        // characters is dropped and the previous text stays, while the error is still cleared.
        // Locale.ROOT keeps uppercasing independent of the device locale, so a dotted-i locale
        // does not change the letters.
        val onText = remember(promoCodeError, viewModel) {
            { newString: String ->
                if (newString.count() <= 20) {
                    rowText.value = newString.uppercase(Locale.ROOT)
                }
                if (promoCodeError.first) {
                    viewModel.changePromoCodeErrorValue(false, "")
                }
            }
        }

        // Clears any visible error first, then submits the code read from state at call time, not
        // at the time the lambda was remembered.
        val onDone = remember(promoCodeError, viewModel) {
            {
                if (promoCodeError.first) {
                    viewModel.changePromoCodeErrorValue(false, "")
                }
                viewModel.activatePromoCode(rowText.value)
            }
        }

        CommonKeyboardView(
            Modifier
                .align(Alignment.BottomCenter)
                .fillMaxWidth()
                .padding(horizontal = Dimens.dimen20dp),
            rowText.value,
            focusRequester,
            languageKeyboardType.value,
            specialSymbolsKeyboardType.value,
            onText,
            onDone = onDone
        )
    }

    // Asks the caller to give focus to this content whenever either keyboard type set is
    // non-empty.
    if (languageKeyboardType.value.isNotEmpty() || specialSymbolsKeyboardType.value.isNotEmpty()) {
        onContentNeedFocus()
    }

    // This flag mirrors the view model's success flag through the LaunchedEffect below.
    if (visiblePromoCodeSuccessDialog.value) {
        // On dismiss, navigate to the subscriptions page of the account section
        val onDismiss = remember(
            viewModel,
            aboutSystemPages,
            focusedAboutSystemPageIndex,
            selectedAboutSystemPageIndex,
            pagesListFocusRequester,
            currentMenuPageId,
            focusedMenuIndex,
            menuPages
        ) {
            {
                // Resetting the view model flag makes the effect below set the local flag to
                // false, which removes the dialog.
                viewModel.updateShowSuccessActivateDialog(false)
                // indexOfFirst returns -1 when the subscriptions route is not in aboutSystemPages,
                // and both indices then become -1.
                val subscriptionsIndex = aboutSystemPages.indexOfFirst { it.route == AboutSystemScreens.SUBSCRIPTIONS.route }
                focusedAboutSystemPageIndex.intValue = subscriptionsIndex
                selectedAboutSystemPageIndex.intValue = subscriptionsIndex
                pagesListFocusRequester.requestFocus()
                // The page id is set before the lookup on the next line, so that lookup searches
                // for "account" and yields -1 if no page has that id.
                currentMenuPageId.value = "account"
                focusedMenuIndex.intValue = menuPages.indexOfFirst { it.id == currentMenuPageId.value }
            }
        }

        PromoCodeSuccessActivateDialog(onDismiss = onDismiss)
    }

    // Shows the SMS success dialog with the promo title, which may be null here since no null
    // check is made.
    if (visibleSuccessSendSmsDialog.value) {
        PromoCodeSuccessSendSmsDialog(
            title = promoCodeInfoData.first,
            onDismiss = remember(viewModel) { { rowText.value = ""; viewModel.updateShowSuccessSendSmsDialog(false) } }
        )
    }

    if (visiblePromoCodeInfoDialog.value) {
        // Confirming calls subscribe and then hides the dialog. Cancelling only hides it.
        PromoCodeInfoDialog(
            promoCodeProductItem.value,
            promoCodeInfoData.first,
            remember(viewModel) { { viewModel.subscribe(); visiblePromoCodeInfoDialog.value = false } },
            remember { { visiblePromoCodeInfoDialog.value = false } }
        )
    }

    // Keyed on the flag, so the effect reruns on each change and the dialog appears one frame
    // after the flow emits.
    LaunchedEffect(showSuccessActivateDialog) {
        visiblePromoCodeSuccessDialog.value = showSuccessActivateDialog
    }

    LaunchedEffect(showSuccessSendSmsDialog) {
        visibleSuccessSendSmsDialog.value = showSuccessSendSmsDialog
    }

    // The info dialog opens only when the title is non-null and the product list is non-empty, and
    // it uses the first product. Because the effect is keyed on the pair, an equal pair emitted
    // again does not reopen a dialog that was closed.
    LaunchedEffect(promoCodeInfoData) {
        if (promoCodeInfoData.first != null && promoCodeInfoData.second.isNotEmpty()) {
            visiblePromoCodeInfoDialog.value = true
            promoCodeProductItem.value = promoCodeInfoData.second.first()
        }
    }
}

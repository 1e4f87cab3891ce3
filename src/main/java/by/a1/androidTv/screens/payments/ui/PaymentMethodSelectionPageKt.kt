/*
 * Shows a TV page where the user picks how to pay for one plan of a purchasable item, and reports
 * the outcome through optional callbacks. PaymentMethodSelectionPage gets a view model keyed by
 * plan and purchasable, starts the selection once, and shows a shimmer until the page state holds
 * payment methods. It then builds header data from the purchasable, a list of focus sections that
 * mirrors, entry for entry, the items placed in TvFocusableGridScreen, and a grid of PaymentMethod
 * cards in up to three columns. A slide dialog shows the full description, and closing it with
 * back returns focus to the read-full button through a counter token. Changes of the purchase
 * status trigger the pending or success callbacks.
 */
package by.a1.androidTv.screens.payments.ui

import android.content.res.Resources
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.basicMarquee
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalResources
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Text
import by.a1.androidTv.R
import by.a1.androidTv.newscreens.ContentImage
import by.a1.androidTv.newscreens.dialogs.SlideDialog
import by.a1.androidTv.newscreens.focussystem.data.TvFocusDirection
import by.a1.androidTv.newscreens.focussystem.helper.TvFocusScope
import by.a1.androidTv.newscreens.focussystem.helper.buildRowSections
import by.a1.androidTv.newscreens.focussystem.helper.createEmptyItem
import by.a1.androidTv.newscreens.focussystem.helper.createSection
import by.a1.androidTv.newscreens.focussystem.helper.fullWidthItem
import by.a1.androidTv.newscreens.focussystem.helper.tvFocusSection
import by.a1.androidTv.newscreens.focussystem.helper.tvFocusableItemInSection
import by.a1.androidTv.newscreens.focussystem.ui.TvFocusableGridScreen
import by.a1.androidTv.newscreens.helper.image.ResourcePainterType
import by.a1.androidTv.newscreens.helper.image.rememberSafePainterResource
import by.a1.androidTv.newscreens.voddetails.base.ui.ChipWithIconItem
import by.a1.androidTv.screens.payments.data.LabelData
import by.a1.androidTv.screens.payments.data.PaymentSelectionHeaderData
import by.a1.androidTv.screens.payments.data.buildCollectionKey
import by.a1.androidTv.screens.payments.data.buildPlanFocusKey
import by.a1.androidTv.screens.payments.data.parseCollectionIndex
import by.a1.androidTv.screens.payments.data.readFullKey
import by.a1.androidTv.screens.payments.viewmodel.PaymentMethodsAndroidTvViewModel
import by.a1.common.R as CommonR
import by.a1.common.content.paymentMethods.paymentMethodIconRes
import by.a1.common.content.purchasableContent.Purchasable
import by.a1.common.helpers.payment.PaymentDirection
import by.a1.common.payments.PlanToPaymentMethod
import by.a1.common.payments.PurchasableStatus
import by.a1.common.payments.formatPlanPrice
import by.a1.uikit.helper.NewDimens
import by.a1.uikit.theme.colorBackground
import by.a1.uikit.theme.colorCardBackground
import by.a1.uikit.theme.colorChipBackground
import by.a1.uikit.theme.colorGradientMiddle
import by.a1.uikit.theme.colorGradientSide
import by.a1.uikit.theme.colorTextPrimary
import by.a1.uikit.theme.colorTextSecondary
import by.a1.uikit.theme.paletteLowI
import by.a1.uikit.theme.paletteLowN
import by.a1.uikit.view.button.NewButton
import by.a1.uikit.view.button.data.ButtonType
import by.a1.uikit.view.modifier.dropShadowIfFocused
import by.a1.uikit.view.modifier.runIf
import by.a1.uikit.view.text.AutoScrollTextFillHeight
import com.ireward.htmlcompose.HtmlText
import kotlinx.coroutines.android.awaitFrame

/**
 * Shared by each payment card for its shadow, background and border, so all three follow the same
 * rounded outline.
 */
val PaymentMethodShape = RoundedCornerShape(NewDimens.dp20.dp)
/**
 * Color of the one-dp border drawn around each payment card in PaymentMethod.
 */
val PaymentMethodBorderColor = Color(0x80A89BFC)

/**
 * Every callback is optional, and a null one is skipped. onClose and onBack are handed to the view
 * model, while the others are called from this page: onPaymentMethodSelected before a method goes
 * to the view model, and onPaymentPending and onSuccess when the status in the state changes.
 */
@Composable
fun PaymentMethodSelectionPage(
    paymentDirection: PaymentDirection.MethodSelection,
    onSuccess: (() -> Unit)? = null,
    onClose: (() -> Unit)? = null,
    onPaymentMethodSelected: (() -> Unit)? = null,
    onPaymentPending: (() -> Unit)? = null,
    onBack: (() -> Unit)? = null,
) {
    // The key combines plan and purchasable, so each pair gets its own view model instance and
    // its own grid screen key.
    val itemIdKey = remember(paymentDirection.planId, paymentDirection.purchasableId) {
        "${paymentDirection.planId}_${paymentDirection.purchasableId.id}"
    }
    // Because the key is itemIdKey, coming back to the same plan and purchasable pair reuses the
    // stored view model, while a new pair gets a fresh one from the initializer.
    val viewModel = viewModel<PaymentMethodsAndroidTvViewModel>(
        key = itemIdKey,
        initializer = { PaymentMethodsAndroidTvViewModel() }
    )
    // Text scale from pageState, starting at 1f until the flow emits; it only decides how many
    // description lines are allowed.
    val textScale by viewModel.pageState.collectAsStateWithLifecycle(1f)
    // True while the full description slide is open; it also turns off focus trapping in the grid.
    val showSlide = remember { mutableStateOf(false) }
    // Counter bumped when the slide is dismissed by back; any value above zero makes
    // PaymentReadFullButton pull focus back to itself, and starting at zero keeps the first
    // composition from doing so.
    val slideResetToken = remember { mutableIntStateOf(0) }
    val pageState by viewModel.pageStateFlow.collectAsStateWithLifecycle()
    // A non-null value disables grid focus trapping, just as an open slide does.
    val attentionState by viewModel.attentionBoxFlow.collectAsStateWithLifecycle()
    val resources = LocalResources.current

    // Runs after every successful recomposition, so the view model holds the callbacks passed in
    // the latest composition instead of older lambdas.
    SideEffect {
        viewModel.setCallbacks(onClose, onBack)
    }

    // Keyed on Unit, the selection starts once when the page enters composition and is not
    // restarted by recomposition.
    LaunchedEffect(Unit) {
        viewModel.launchSelection(
            paymentDirection.planId,
            paymentDirection.promoCode,
            paymentDirection.purchasableId
        )
    }

    Box(
        modifier = Modifier
            .testTag("payment_method_selection_page")
            .fillMaxSize()
    ) {
        // During loading only the shimmer is drawn; once loading ends with a null
        // paymentMethodsState, the box stays empty.
        if (pageState.isLoading) {
            PaymentsMethodPageShimmer()
        } else {
            val state = pageState.paymentMethodsState
            if (state != null) {
                val purchasable = state.purchasable
                val plan = state.plan
                // Rebuilt only when the purchasable or plan changes. Content shows just the plan
                // name and price; Product prefers the banner title over its own title, takes the
                // short description HTML before the full one, and may supply a background image.
                val headerData = remember(purchasable, plan) {
                    when (purchasable) {
                        is Purchasable.Content -> {
                            val price = plan.formatPlanPrice(resources)
                            PaymentSelectionHeaderData(plan.name, null, null, null, price)
                        }

                        is Purchasable.Product -> {
                            val price = plan.formatPlanPrice(resources)
                            PaymentSelectionHeaderData(
                                purchasable.banner?.title ?: purchasable.title,
                                purchasable.banner?.subtitle,
                                purchasable.description?.descriptionHtml
                                    ?: purchasable.description?.fullDescriptionHtml,
                                purchasable.banner?.backgroundUrl,
                                price
                            )
                        }
                    }
                }
                // This one list feeds the cards, the row sections and the index lookup on click,
                // so all three agree on positions.
                val paymentMethods = viewModel.getMethods(state)
                // Column count is the method count clamped to 1..3. With 5 methods it is 3, giving
                // rows of indices 0 to 2 and 3 to 4; with 0 methods it is 1, so the later division
                // and modulo never use zero.
                val collectionsCount = paymentMethods.size.coerceIn(1, 3)
                val hasDescription = !headerData.descriptionHtml.isNullOrBlank()
                // Larger text scales leave room for fewer description lines
                val descriptionMaxLines = if (textScale > 1.3f) 3 else 5
                val price = headerData.formattedPrice
                // Up to two chips, period first and promo price second, each added only when its
                // text is non-blank; with no price both are skipped.
                val labels = buildList {
                    price?.periodText?.takeIf { it.isNotBlank() }?.let {
                        add(LabelData(R.drawable.o, it))
                    }
                    price?.promoPriceText?.takeIf { it.isNotBlank() }?.let {
                        add(LabelData(R.drawable.l, it))
                    }
                }
                // Shown as the large condition line under the labels.
                val priceText = price?.priceText
                val description = headerData.descriptionHtml
                // The grid traps focus only when nothing overlays it: no open slide and no
                // attention box.
                val isGridFocusable = !showSlide.value && attentionState == null
                // The sections list must match the items added in the grid content below, one
                // entry per item, in the same order and under the same conditions; changing one
                // side without the other shifts focus onto the wrong items. Plain text rows get an
                // empty item, the read-full button gets a one-item section, and the methods get
                // one section per row.
                val sections = remember(
                    hasDescription,
                    headerData,
                    labels,
                    priceText,
                    description,
                    paymentMethods,
                    collectionsCount
                ) {
                    buildList {
                        // Entry for the title, which is always shown.
                        add(createEmptyItem())
                        if (!headerData.subtitle.isNullOrBlank()) {
                            add(createEmptyItem())
                        }
                        if (labels.isNotEmpty()) {
                            add(createEmptyItem())
                        }
                        if (!priceText.isNullOrBlank()) {
                            add(createEmptyItem())
                        }
                        // hasDescription tests the same HTML as description, so the description
                        // text and the read-full button section always appear together.
                        if (!description.isNullOrBlank()) {
                            add(createEmptyItem())
                        }
                        if (hasDescription) {
                            add(
                                createSection(
                                    "payments_method_selection_button_full_read",
                                    1,
                                    initialItemIndex = 0,
                                    itemKeyForIndex = { readFullKey() }
                                )
                            )
                        }

                        // Entries for the choose title and choose description, which are always
                        // shown.
                        add(createEmptyItem())
                        add(createEmptyItem())

                        // One section per row of collectionsCount methods, keyed by
                        // buildCollectionKey and plan focus keys, so the click and move handlers
                        // can map a section and item back to a list index.
                        addAll(
                            buildRowSections(
                                paymentMethods,
                                collectionsCount,
                                "payments_method_selection_collections",
                                sectionKeyForRow = ::buildCollectionKey,
                                itemKeyAt = { method, index -> buildPlanFocusKey(method.plan.id, index) }
                            )
                        )
                    }
                }
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(colorBackground)
                ) {
                    // Only a Product with a banner background has an image here; Content headers
                    // pass null.
                    headerData.backgroundUrl?.let { backgroundUrl ->
                        ContentImage(
                            Modifier.fillMaxSize(),
                            ContentScale.Crop,
                            backgroundUrl,
                            1920,
                            1080,
                            "payment_selection_${headerData.title}",
                            headerData.title
                        )
                    }
                    // Vertical scrim over the image, from light at the top to nearly opaque
                    // background at the bottom.
                    Box(
                        modifier = Modifier
                            .fillMaxSize()
                            .background(
                                brush = Brush.verticalGradient(
                                    colors = listOf(
                                        colorBackground.copy(alpha = 0.18f),
                                        colorGradientMiddle.copy(alpha = 0.72f),
                                        colorBackground.copy(alpha = 0.96f)
                                    )
                                )
                            )
                    )
                    // Horizontal scrim, dark on the left where the header text is placed and fully
                    // transparent on the right.
                    Box(
                        modifier = Modifier
                            .fillMaxSize()
                            .background(
                                brush = Brush.horizontalGradient(
                                    colors = listOf(
                                        colorBackground.copy(alpha = 0.88f),
                                        colorGradientSide.copy(alpha = 0.72f),
                                        Color.Transparent
                                    )
                                )
                            )
                    )
                    // The screen key includes itemIdKey, so focus state for one plan and
                    // purchasable pair is kept apart from another.
                    TvFocusableGridScreen(
                        screenKey = "payments_method_selection_$itemIdKey",
                        sections = sections,
                        onItemClick = { position ->
                            when {
                                // Returning true marks the click as handled; the read-full item
                                // simply opens the slide.
                                position.sectionKey == "payments_method_selection_button_full_read" -> {
                                    showSlide.value = true
                                    true
                                }

                                // Row index from the section key times the column count plus the
                                // item index gives the list index: with 3 columns, row 1 item 1 is
                                // method 4. A key that cannot be parsed, or an index past the end
                                // of the list, returns false without selecting anything.
                                position.sectionKey.startsWith("payments_method_selection_collections") -> {
                                    val collectionIndex = parseCollectionIndex(position.sectionKey)
                                    if (collectionIndex != null) {
                                        val index =
                                            collectionIndex * collectionsCount + position.itemIndex
                                        val paymentMethod = paymentMethods.getOrNull(index)
                                        if (paymentMethod == null) {
                                            false
                                        } else {
                                            // The page callback runs before the view model is told
                                            // which method was picked.
                                            onPaymentMethodSelected?.invoke()
                                            viewModel.selectPaymentMethod(paymentMethod.paymentMethodItem)
                                            true
                                        }
                                    } else {
                                        false
                                    }
                                }

                                else -> {
                                    false
                                }
                            }
                        },
                        onBeforeMove = handler@{ event, position, _ ->
                            if (
                                event != TvFocusDirection.Down ||
                                !position.sectionKey.startsWith("payments_method_selection_collections")
                            ) {
                                // Only Down moves from a payment row are checked; every other move
                                // is left to the grid's default handling.
                                return@handler false
                            }
                            val collectionIndex = parseCollectionIndex(position.sectionKey)
                            // Blocks moving down from the last row of payment methods
                            val nextRowStart = ((collectionIndex ?: 0) + 1) * collectionsCount
                            // Returning true stops the move. With 5 methods in 3 columns, row 0
                            // gives a next start of 3, below 5, so focus may move down; row 1
                            // gives 6, so the move is stopped. A key that cannot be parsed counts
                            // as row 0.
                            nextRowStart >= paymentMethods.size
                        },
                        trapFocus = isGridFocusable,
                        columnsCount = collectionsCount,
                        contentPadding = PaddingValues(
                            horizontal = NewDimens.dp48Alias.dp,
                            vertical = NewDimens.dp28Alias.dp,
                        ),
                        verticalArrangement = Arrangement.spacedBy(NewDimens.dp20.dp),
                        horizontalArrangement = Arrangement.spacedBy(NewDimens.dp12.dp),
                    ) { focusScope ->
                        fullWidthItem("payments_method_selection_title") {
                            PaymentSelectionTitle(headerData)
                        }
                        // Each optional header item is added under the same condition as its entry
                        // in sections, keeping both lists aligned.
                        headerData.subtitle?.takeIf { it.isNotBlank() }?.let { subtitle ->
                            fullWidthItem("payments_method_selection_subtitle") {
                                PaymentSelectionSubtitle(subtitle)
                            }
                        }
                        if (labels.isNotEmpty()) {
                            fullWidthItem("payments_method_selection_subscription_labels") {
                                PaymentSelectionLabels(labels)
                            }
                        }
                        priceText?.takeIf { it.isNotBlank() }?.let { condition ->
                            fullWidthItem("payments_method_selection_condition") {
                                PaymentSelectionCondition(condition)
                            }
                        }
                        description?.takeIf { it.isNotBlank() }?.let { text ->
                            fullWidthItem("payments_method_selection_description") {
                                PaymentSelectionDescription(text, descriptionMaxLines)
                            }
                        }
                        // The button receives the reset token so it can reclaim focus after the
                        // slide is dismissed with back.
                        if (hasDescription) {
                            fullWidthItem("payments_method_selection_button_full_read") {
                                PaymentReadFullButton(
                                    focusScope,
                                    slideResetToken.intValue,
                                    { showSlide.value = true }
                                )
                            }
                        }
                        fullWidthItem("payments_method_selection_title_choose") {
                            PaymentMethodsChooseTitle()
                        }
                        fullWidthItem("payments_method_selection_description_choose") {
                            PaymentMethodsChooseDescription()
                        }
                        // Item keys use the same plan focus key as the sections, so list identity
                        // and focus keys agree.
                        itemsIndexed(
                            items = paymentMethods,
                            key = { index, item -> buildPlanFocusKey(item.plan.id, index) }
                        ) { index, item ->
                            val sectionKey = buildCollectionKey(index / collectionsCount)
                            val itemKey = buildPlanFocusKey(item.plan.id, index)
                            // Passed as both hasFocus and enableAnimation, so the shadow, marquee
                            // and button highlight all follow grid focus.
                            val isFocused = focusScope.isFocusedItem(sectionKey, itemKey)
                            PaymentMethod(
                                method = item,
                                viewModel = viewModel,
                                hasFocus = isFocused,
                                enableAnimation = isFocused,
                                resources = resources,
                                modifier = Modifier.tvFocusableItemInSection(
                                    focusScope,
                                    sectionKey,
                                    itemKey,
                                    index % collectionsCount
                                )
                            )
                        }
                    }
                }
                // Enabled only while the slide is open; back then hides it and bumps the token so
                // focus returns to the read-full button.
                BackHandler(
                    enabled = showSlide.value
                ) {
                    showSlide.value = false
                    slideResetToken.intValue += 1
                }
                val pageTitle = stringResource(CommonR.string.d0)
                // Among the dialog callbacks, onBack only bumps the focus token, while onClose and
                // the button only hide the slide; the BackHandler above does both.
                SlideDialog(
                    needShow = showSlide.value,
                    title = pageTitle,
                    onBack = {
                        slideResetToken.intValue += 1
                    },
                    onClose = {
                        showSlide.value = false
                    },
                    onButtonClick = {
                        showSlide.value = false
                    }
                ) {
                    // Shows the full description HTML, or an empty string when there is none, and
                    // is told whether the slide is currently showing.
                    AutoScrollTextFillHeight(
                        true,
                        headerData.descriptionHtml.orEmpty(),
                        MaterialTheme.typography.bodyLarge.copy(fontWeight = FontWeight.Normal),
                        showSlide.value
                    )
                }
                // Restarts on every change of status. Pending calls onPaymentPending; Purchased
                // calls the view model's onPurchased before onSuccess; any other status does
                // nothing.
                LaunchedEffect(state.status) {
                    val status = state.status
                    if (status is PurchasableStatus.Pending) {
                        onPaymentPending?.invoke()
                    } else if (status is PurchasableStatus.Purchased) {
                        viewModel.onPurchased()
                        onSuccess?.invoke()
                    }
                }
            }
        }
    }
}

/**
 * The title is held to two lines and half the page width.
 */
@Composable
private fun PaymentSelectionTitle(data: PaymentSelectionHeaderData) {
    Text(
        text = data.title,
        modifier = Modifier.fillMaxWidth(0.5f),
        style = MaterialTheme.typography.headlineLarge.copy(fontWeight = FontWeight.Bold),
        maxLines = 2,
        overflow = TextOverflow.Ellipsis,
        color = paletteLowI
    )
}

/**
 * Subtitle limited to three lines and seventy percent of the width.
 */
@Composable
private fun PaymentSelectionSubtitle(text: String) {
    Text(
        text = text,
        modifier = Modifier.fillMaxWidth(0.7f),
        style = MaterialTheme.typography.headlineSmall.copy(fontWeight = FontWeight.Medium),
        maxLines = 3,
        overflow = TextOverflow.Ellipsis,
        color = paletteLowI
    )
}

/**
 * No size modifier is applied, so the condition takes the size the grid cell gives it.
 */
@Composable
private fun PaymentSelectionCondition(text: String) {
    Text(
        text = text,
        style = MaterialTheme.typography.displayLarge,
        maxLines = 3,
        overflow = TextOverflow.Ellipsis,
        color = paletteLowI
    )
}

/**
 * Renders the description as HTML at three quarters of the width; the line limit comes from the
 * page and drops from 5 to 3 at large text scales.
 */
@Composable
private fun PaymentSelectionDescription(text: String, maxLines: Int) {
    HtmlText(
        text = text,
        modifier = Modifier.fillMaxWidth(0.75f),
        style = MaterialTheme.typography.titleMedium.copy(fontWeight = FontWeight.Normal),
        maxLines = maxLines,
        overflow = TextOverflow.Ellipsis
    )
}

/**
 * Fixed heading placed above the payment method rows.
 */
@Composable
private fun PaymentMethodsChooseTitle() {
    Text(
        text = stringResource(R.string.E),
        style = MaterialTheme.typography.titleLarge.copy(fontWeight = FontWeight.Bold),
        color = paletteLowI,
    )
}

/**
 * Secondary line under that heading, drawn in the dimmer palette color.
 */
@Composable
private fun PaymentMethodsChooseDescription() {
    Text(
        text = stringResource(R.string.J1),
        style = MaterialTheme.typography.bodyLarge,
        color = paletteLowN,
    )
}

/**
 * Places the chips in one row, in list order, each showing its icon and text.
 */
@Composable
private fun PaymentSelectionLabels(labels: List<LabelData>) {
    Row(
        horizontalArrangement = Arrangement.spacedBy(NewDimens.dp12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        labels.forEach { label ->
            ChipWithIconItem(
                false,
                colorChipBackground,
                label.title,
                label.iconId,
                FontWeight.SemiBold,
                iconSize = NewDimens.chipIconSize
            )
        }
    }
}

/**
 * Button that opens the full description. It forms its own focus section with a single item at
 * index 0, under the same section key that the page's onItemClick checks.
 */
@Composable
private fun PaymentReadFullButton(
    focusScope: TvFocusScope,
    restoreFocusRequestId: Int,
    onClick: () -> Unit
) {
    val itemKey = readFullKey()
    val isFocused = focusScope.isFocusedItem("payments_method_selection_button_full_read", itemKey)
    // Restarts each time the token changes; zero or less, the starting value, returns early so the
    // button does not grab focus when it first appears.
    LaunchedEffect(restoreFocusRequestId) {
        if (restoreFocusRequestId <= 0) {
            return@LaunchedEffect
        }
        // Waits one frame so the button is laid out before focus returns to it
        awaitFrame()
        // Targets item 0 of the button's section, the only item it has.
        val position = focusScope.createPosition("payments_method_selection_button_full_read", itemKey, 0)
        focusScope.focusController.requestFocus(position)
        focusScope.focusController.focusPosition(position)
    }
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .tvFocusSection(focusScope, "payments_method_selection_button_full_read"),
        contentAlignment = Alignment.CenterStart
    ) {
        NewButton(
            modifier = Modifier.tvFocusableItemInSection(
                focusScope,
                "payments_method_selection_button_full_read",
                itemKey,
                0
            ),
            height = NewDimens.buttonHeight,
            isFocused = isFocused,
            text = stringResource(R.string.Z1),
            onClick = onClick
        )
    }
}

/**
 * Card for one payment method. The price is formatted with the method as well as the plan, and
 * every inner button has an empty onClick, so selection goes through the grid's onItemClick.
 */
@Composable
private fun PaymentMethod(
    method: PlanToPaymentMethod,
    viewModel: PaymentMethodsAndroidTvViewModel,
    hasFocus: Boolean,
    enableAnimation: Boolean,
    resources: Resources,
    modifier: Modifier = Modifier
) {
    val iconRes = method.paymentMethodItem.paymentMethodIconRes()
    val price = method.plan.formatPlanPrice(resources, method.paymentMethodItem)
    val title = viewModel.getMethodTitle(method)
    // Falls back from the regular price text to the evergreen one, then to an empty string, which
    // hides the price line in both layouts.
    val priceDescription = price?.priceText ?: price?.evergreenPriceText ?: ""
    BoxWithConstraints(
        modifier = modifier
            .fillMaxWidth()
            .dropShadowIfFocused(enableAnimation, PaymentMethodShape)
            .background(colorCardBackground.copy(alpha = 0.92f), PaymentMethodShape)
            .border(1.dp, PaymentMethodBorderColor, PaymentMethodShape)
            .padding(horizontal = NewDimens.spacingMedium, vertical = NewDimens.dp12.dp)
    ) {
        // Cells 420dp wide or less use the stacked card; wider cells put the text and button side
        // by side.
        val isCompact = maxWidth <= 420.dp
        val iconSize = NewDimens.iconSize
        if (isCompact) {
            // Height follows width at a 4:3 ratio, and the weighted spacer below pushes the button
            // to the bottom of the card.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .aspectRatio(1.3333334f),
                verticalArrangement = Arrangement.spacedBy(NewDimens.dp12.dp)
            ) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The icon painter is requested at iconSize in both directions.
                    Image(
                        rememberSafePainterResource(iconRes, ResourcePainterType.ICON, iconSize, iconSize),
                        null,
                        Modifier.width(iconSize)
                    )
                    Spacer(Modifier.width(NewDimens.dp12.dp))
                    Column(modifier = Modifier.weight(1f)) {
                        // Only one line fits here, so the title scrolls as a marquee while focused
                        // and ends in an ellipsis otherwise.
                        Text(
                            text = title,
                            modifier = Modifier
                                .fillMaxWidth()
                                .runIf(hasFocus && enableAnimation) { basicMarquee(iterations = Int.MAX_VALUE) },
                            color = colorTextPrimary,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1,
                            style = MaterialTheme.typography.titleMedium.copy(fontWeight = FontWeight.SemiBold)
                        )
                        if (priceDescription.isNotBlank()) {
                            Spacer(Modifier.height(NewDimens.spacingSmall))
                            Text(
                                text = priceDescription,
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .runIf(hasFocus && enableAnimation) { basicMarquee(iterations = Int.MAX_VALUE) },
                                color = colorTextSecondary,
                                overflow = TextOverflow.Ellipsis,
                                maxLines = 1,
                                style = MaterialTheme.typography.bodyMedium
                            )
                        }
                    }
                }
                Spacer(Modifier.weight(1f))
                // A pending method shows a loading button with no text in place of the action
                // button.
                if (method.isPending) {
                    NewButton(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(36.dp),
                        buttonType = ButtonType.LoadingButton,
                        isLoading = true,
                        isFocused = enableAnimation,
                        text = "",
                        onClick = {}
                    )
                } else {
                    // With no action text, no button is drawn.
                    price?.actionText?.let { buttonText ->
                        NewButton(
                            modifier = Modifier.fillMaxWidth(),
                            isFocused = enableAnimation,
                            text = buttonText,
                            onClick = {}
                        )
                    }
                }
            }
        } else {
            // Wide layout: the icon and texts take the remaining width, and the button keeps its
            // own width on the right.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Row(
                    modifier = Modifier
                        .weight(1f)
                        .padding(end = NewDimens.spacingMedium),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Image(
                        rememberSafePainterResource(iconRes, ResourcePainterType.ICON, iconSize, iconSize),
                        null,
                        Modifier.width(iconSize)
                    )
                    Spacer(Modifier.width(NewDimens.spacingMedium))
                    Column {
                        // In this layout the title gets two lines and the price five, and only the
                        // title scrolls when focused.
                        Text(
                            text = title,
                            modifier = Modifier
                                .fillMaxWidth()
                                .runIf(hasFocus && enableAnimation) { basicMarquee(iterations = Int.MAX_VALUE) },
                            color = colorTextPrimary,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 2,
                            style = MaterialTheme.typography.titleMedium.copy(fontWeight = FontWeight.SemiBold)
                        )
                        if (priceDescription.isNotBlank()) {
                            Spacer(Modifier.height(NewDimens.spacingSmall))
                            Text(
                                text = priceDescription,
                                modifier = Modifier.fillMaxWidth(),
                                color = colorTextSecondary,
                                overflow = TextOverflow.Ellipsis,
                                maxLines = 5,
                                style = MaterialTheme.typography.bodyMedium
                            )
                        }
                    }
                }
                // The loading button is sized by buttonWidth and smallButtonHeight.
                if (method.isPending) {
                    NewButton(
                        modifier = Modifier.width(NewDimens.buttonWidth),
                        buttonType = ButtonType.LoadingButton,
                        isLoading = true,
                        height = NewDimens.smallButtonHeight,
                        width = NewDimens.buttonWidth,
                        isFocused = enableAnimation,
                        text = "",
                        onClick = {}
                    )
                } else {
                    // The action button is at least buttonWidth wide and grows with longer text.
                    price?.actionText?.let { buttonText ->
                        NewButton(
                            modifier = Modifier.widthIn(min = NewDimens.buttonWidth),
                            isFocused = enableAnimation,
                            text = buttonText,
                            onClick = {}
                        )
                    }
                }
            }
        }
    }
}

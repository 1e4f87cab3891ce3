/*
 * Renders the personal-account subscriptions page in one of three states: a loading shimmer, a
 * pending-process notice, or two stacked sections with the user's subscriptions on top and
 * available products below. The composable gets its view model through a factory and collects its
 * screen state. Each focus, index and section change reported by the two-pane base screen is
 * forwarded to the view model through small helpers. The view model's current section and last
 * focused indices then decide which item is drawn as selected and where the effect sends focus.
 * Choosing an item sets forceContentFocus to true and navigates to subscription details using the
 * product id.
 */
package by.a1.androidTv.newscreens.personalaccount.subscription.ui

import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory

import by.a1.androidTv.R
import by.a1.androidTv.main.Router
import by.a1.androidTv.newscreens.base.EmptyBox
import by.a1.androidTv.newscreens.newsubscriptions.base.data.SubscriptionItemUiData
import by.a1.androidTv.newscreens.newsubscriptions.base.data.SubscriptionLabel
import by.a1.androidTv.newscreens.newsubscriptions.base.data.SubscriptionLabelType
import by.a1.androidTv.newscreens.newsubscriptions.base.ui.SubscriptionItemUi
import by.a1.androidTv.newscreens.personalaccount.subscription.data.PersonalAccountSubscriptionsScreenState
import by.a1.androidTv.newscreens.personalaccount.subscription.data.PersonalAccountSubscriptionsSection
import by.a1.androidTv.newscreens.personalaccount.subscription.viewmodel.PersonalAccountSubscriptionScreenViewModel
import by.a1.androidTv.newscreens.twopane.verticalcontent.data.VerticalContentTwoPaneSectionConfig
import by.a1.androidTv.newscreens.twopane.verticalcontent.ui.VerticalContentTwoPaneBaseScreen
import by.a1.androidTv.screens.main.LocalRouter
import by.a1.androidTv.screens.main.navigation.EntertainmentRoute
import by.a1.common.content.purchasableContent.Purchasable
import by.a1.common.content.subscriptions.items.SubscriptionItem
import by.a1.common.payments.formatMoney
import by.a1.common.payments.getStatusText
import by.a1.uikit.helper.NewDimens
import by.a1.uikit.theme.emptyStateTextColor
import by.a1.uikit.theme.productGradientEnd
import by.a1.uikit.theme.productGradientStart
import by.a1.uikit.theme.subscriptionGradientEnd
import by.a1.uikit.theme.subscriptionGradientStart

/**
 * focusRequester is attached to the outer container of whichever branch is shown, isFocused is
 * handed unchanged to every item card, and scale is passed to each card as its width ratio;
 * forceContentFocus is only ever written to true, by the click handler.
 */
@Composable
fun PersonalAccountSubscriptionsScreen(
    isFocused: Boolean,
    focusRequester: FocusRequester,
    forceContentFocus: MutableState<Boolean>,
    scale: Float
) {
    val router = LocalRouter.current
    // viewModel() scopes the instance to the current ViewModelStoreOwner, so the factory
    // initializer runs only when that owner holds no instance yet, and the same view model is
    // reused across recompositions.
    val viewModel: PersonalAccountSubscriptionScreenViewModel = viewModel(
        factory = viewModelFactory {
            initializer { createPersonalAccountViewModel(this) }
        }
    )
    // Collection follows the lifecycle, pausing while the owner is below STARTED; every read goes
    // through screenStateOf, so lambdas such as onEnter see the value current when they run, not
    // the one from composition.
    val screenState = viewModel.screenState.collectAsStateWithLifecycle()
    // Not saveable, so after recreation it starts false until one of the focus callbacks reports
    // focus; focus restoration below waits on it.
    val pageFocused = remember { mutableStateOf(false) }
    val myFocusRequester = remember { FocusRequester() }
    val availableFocusRequester = remember { FocusRequester() }
    // The initializer runs only when no saved state exists, seeding the first visible item from
    // the last focused index, for example index 3 opens the list scrolled to the fourth card;
    // after that the saver restores the scroll position and later index changes do not move it
    // here.
    val mySubscriptionsListState = rememberSaveable(saver = LazyListState.Saver) { createMySubscriptionsListState(screenState) }
    val availableSubscriptionsListState = rememberSaveable(saver = LazyListState.Saver) { createAvailableSubscriptionsListState(screenState) }
    // Saved across recreation; it goes from false to true on the first run of the effect with the
    // page focused and is never reset in this screen.
    val initialLoadHandled = rememberSaveable { createFocusFlagState() }

    // When the page gains focus, move focus into the section that was focused last
    LaunchedEffect(isPageFocused(pageFocused), screenStateOf(screenState).currentFocusedSection) {
        // The effect restarts whenever the focus flag or the focused section changes; a run
        // started while the page is unfocused ends immediately, so focus is only pulled into a
        // section while the page holds focus.
        if (!isPageFocused(pageFocused)) return@LaunchedEffect
        if (!isInitialLoadDone(initialLoadHandled)) {
            setInitialLoadFlag(initialLoadHandled, true)
        }
        // UNKNOWN deliberately requests nothing, leaving focus where it is.
        when (screenStateOf(screenState).currentFocusedSection) {
            PersonalAccountSubscriptionsSection.MY_SUBSCRIPTIONS -> myFocusRequester.requestFocus()

            PersonalAccountSubscriptionsSection.AVAILABLE_SUBSCRIPTIONS -> availableFocusRequester.requestFocus()

            PersonalAccountSubscriptionsSection.UNKNOWN -> Unit
        }
    }

    // The same number serves as the shimmer weight and, through .dp, as each card's width.
    val contentWidth = NewDimens.dp240
    // Loading wins over the pending state: the pending notice is shown only once loading is false.
    if (screenStateOf(screenState).isLoading) {
        VerticalContentTwoPaneBaseScreen(
            isLoading = true,
            focusRequester = focusRequester,
            shimmerWeight = contentWidth,
            onPageFocusChanged = { onPageFocusChanged(pageFocused, it) }
        )
    } else if (screenStateOf(screenState).showPendingProcess) {
        // The box is itself focusable so the outer focusRequester has a target; focusRequester and
        // onFocusChanged come before focusable in the chain so they observe that focusable node.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .focusRequester(focusRequester)
                .onFocusChanged { onScreenFocusChanged(pageFocused, it) }
                .focusable(),
            contentAlignment = Alignment.Center
        ) {
            // A null pending title becomes an empty string before it is substituted into the
            // formatted resource.
            EmptyBox(
                title = stringResource(
                    id = R.string.i,
                    screenStateOf(screenState).pendingSubscriptionTitle.orEmpty()
                ),
                imageRes = by.a1.uikit.R.drawable.notice_info,
                color = emptyStateTextColor
            )
        }
    } else {
        // Resolved once in composition and reused as the button text of every available product.
        val subscriptionStatusActive = stringResource(R.string.N2)
        // Shared by both sections; the string it receives is a product id, used to build the
        // details route.
        val onSubscriptionItemClick: (String) -> Unit = { planId ->
            onSubscriptionClick(
                isProcessing = forceContentFocus,
                router = router,
                subscriptionId = planId
            )
        }
        val listHeight = if (scale > 1.2f) NewDimens.dp160 else NewDimens.dp200
        val paneModifier = Modifier.testTag("account_subscriptions_screen")
        // Top section: it can hand focus down to the available section but not up. Null indices
        // from the base screen are dropped instead of being sent to the view model. onEnter looks
        // up the last focused index with getOrNull, so an index beyond a shrunken list does
        // nothing and the lambda yields null; with an item found it yields true.
        val mySubscriptionsConfig = VerticalContentTwoPaneSectionConfig(
            title = stringResource(R.string.V0),
            listState = mySubscriptionsListState,
            focusRequester = myFocusRequester,
            items = screenStateOf(screenState).subscriptions,
            lastFocusedIndex = screenStateOf(screenState).lastFocusedMySubscriptionsIndex,
            currentFocusedSection = screenStateOf(screenState).currentFocusedSection,
            section = PersonalAccountSubscriptionsSection.MY_SUBSCRIPTIONS,
            updateLastFocusIndex = { index -> index?.let { selectMySubscription(viewModel, it) } },
            updateCurrentFocusedSection = { section -> onSectionSelected(viewModel, section) },
            upSection = null,
            downSection = PersonalAccountSubscriptionsSection.AVAILABLE_SUBSCRIPTIONS,
            pageIsFocused = isPageFocused(pageFocused),
            emptyListText = stringResource(R.string.a1),
            emptyImgResId = R.drawable.p0,
            onEnter = {
                screenStateOf(screenState).subscriptions
                    .getOrNull(screenStateOf(screenState).lastFocusedMySubscriptionsIndex)
                    ?.let { sub -> forwardSubscriptionId(onSubscriptionItemClick, sub) }
            },
            itemContent = { item, index, section ->
                val isItemFocused = isPageFocused(pageFocused) &&
                    screenStateOf(screenState).currentFocusedSection == section &&
                    screenStateOf(screenState).lastFocusedMySubscriptionsIndex == index
                val subscriptionData = SubscriptionItemUiData(
                    title = item.product.name,
                    buttonText = item.getStatusText(true) ?: stringResource(R.string.d3),
                    description = item.shortDescription ?: "",
                    backgroundBrush = Brush.verticalGradient(
                        listOf(
                            subscriptionGradientStart,
                            subscriptionGradientEnd
                        )
                    ),
                    labels = buildList {
                        // nextPhase may be null; both labels are still added, with empty titles,
                        // so every subscription card carries exactly two labels, price first and
                        // duration second.
                        val phase = item.nextPhase
                        add(
                            SubscriptionLabel(
                                imgResId = R.drawable.o,
                                title = phase?.price?.formatMoney(LocalContext.current.resources).orEmpty(),
                                type = SubscriptionLabelType.HORIZONTAL
                            )
                        )
                        // The duration label uses the same null handling as the price label,
                        // falling back to an empty title.
                        add(
                            SubscriptionLabel(
                                imgResId = R.drawable.l,
                                title = phase?.duration?.getFormattedForAccountSubscription().orEmpty(),
                                type = SubscriptionLabelType.HORIZONTAL
                            )
                        )
                    },
                    posterUrl = item.posterUrl,
                    productId = item.product.id
                )
                SubscriptionItemUi(
                    modifier = Modifier
                        .width(contentWidth.dp)
                        .fillMaxHeight(),
                    isSelected = isItemFocused,
                    item = subscriptionData,
                    isFocused = isFocused,
                    widthRatio = scale
                )
            }
        )
        // Bottom section mirrors the top one: focus can go up to my subscriptions but not further
        // down. Every card shows the same active-status button text, and the banner supplies
        // subtitle, poster and labels, each falling back to empty or null when the product has no
        // banner.
        val availableSubscriptionsConfig = VerticalContentTwoPaneSectionConfig(
            title = stringResource(R.string.r),
            listState = availableSubscriptionsListState,
            focusRequester = availableFocusRequester,
            items = screenStateOf(screenState).availableProducts,
            lastFocusedIndex = screenStateOf(screenState).lastFocusedAvailableSubscriptionsIndex,
            currentFocusedSection = screenStateOf(screenState).currentFocusedSection,
            section = PersonalAccountSubscriptionsSection.AVAILABLE_SUBSCRIPTIONS,
            updateLastFocusIndex = { index -> index?.let { selectAvailableSubscription(viewModel, it) } },
            updateCurrentFocusedSection = { section -> onSectionSelected(viewModel, section) },
            upSection = PersonalAccountSubscriptionsSection.MY_SUBSCRIPTIONS,
            downSection = null,
            pageIsFocused = isPageFocused(pageFocused),
            emptyListText = stringResource(R.string.b1),
            emptyImgResId = R.drawable.p0,
            onEnter = {
                screenStateOf(screenState).availableProducts
                    .getOrNull(screenStateOf(screenState).lastFocusedAvailableSubscriptionsIndex)
                    ?.let { product -> forwardProductId(onSubscriptionItemClick, product) }
            },
            itemContent = { item, index, section ->
                val isItemFocused = isPageFocused(pageFocused) &&
                    screenStateOf(screenState).currentFocusedSection == section &&
                    screenStateOf(screenState).lastFocusedAvailableSubscriptionsIndex == index
                val subscriptionData = SubscriptionItemUiData(
                    title = item.title,
                    buttonText = subscriptionStatusActive,
                    description = item.banner?.subtitle ?: "",
                    backgroundBrush = Brush.verticalGradient(
                        listOf(
                            productGradientStart,
                            productGradientEnd
                        )
                    ),
                    labels = item.banner?.features?.map {
                        // One vertical label per banner feature, all with the same icon; a product
                        // without a banner gets an empty label list.
                        SubscriptionLabel(
                            imgResId = R.drawable.F,
                            title = it.name,
                            type = SubscriptionLabelType.VERTICAL
                        )
                    }.orEmpty(),
                    posterUrl = item.banner?.backgroundUrl,
                    productId = item.id
                )
                SubscriptionItemUi(
                    modifier = Modifier
                        .width(contentWidth.dp)
                        .fillMaxHeight(),
                    isSelected = isItemFocused,
                    item = subscriptionData,
                    isFocused = isFocused,
                    widthRatio = scale
                )
            }
        )
        // Only this branch attaches the section focus requesters through the two configs; its
        // focus callback writes the same pageFocused flag as the other branches.
        VerticalContentTwoPaneBaseScreen(
            isLoading = false,
            focusRequester = focusRequester,
            shimmerWeight = contentWidth,
            topSection = mySubscriptionsConfig,
            bottomSection = availableSubscriptionsConfig,
            modifier = paneModifier,
            onPageFocusChanged = { forceValue -> onForceFocusChanged(pageFocused, forceValue) }
        )
    }
}

/**
 * Used only by the pending box; it reads isFocused rather than hasFocus, so the flag is true only
 * while the box itself holds focus.
 */
private fun onScreenFocusChanged(
    pageFocused: MutableState<Boolean>,
    focusState: FocusState
) {
    setFocusedFlag(pageFocused, focusState.isFocused)
}

/**
 * Same write as onPageFocusChanged; the two names separate the content branch's callback from the
 * loading branch's.
 */
private fun onForceFocusChanged(pageFocused: MutableState<Boolean>, isFocused: Boolean) {
    setFocusedFlag(pageFocused, isFocused)
}

private fun onPageFocusChanged(pageFocused: MutableState<Boolean>, isFocused: Boolean) {
    setFocusedFlag(pageFocused, isFocused)
}

/**
 * Records the focused card in my subscriptions, which drives the selected highlight and the
 * onEnter lookup.
 */
private fun selectMySubscription(
    viewModel: PersonalAccountSubscriptionScreenViewModel,
    index: Int
) {
    viewModel.selectMySubscriptionIndex(index)
}

/**
 * Counterpart for the available section, kept in a separate index so each section remembers its
 * own position.
 */
private fun selectAvailableSubscription(
    viewModel: PersonalAccountSubscriptionScreenViewModel,
    index: Int
) {
    viewModel.selectAvailableSubscriptionIndex(index)
}

/**
 * Both sections call this, so the view model decides the current section that the focus effect
 * reacts to.
 */
private fun onSectionSelected(
    viewModel: PersonalAccountSubscriptionScreenViewModel,
    section: PersonalAccountSubscriptionsSection
) {
    viewModel.selectSection(section)
}

/**
 * Navigates with the subscription's product id rather than any id of the subscription itself;
 * returning true lets onEnter yield true whenever an item was found.
 */
private fun forwardSubscriptionId(
    onSubscriptionItemClick: (String) -> Unit,
    subscription: SubscriptionItem
): Boolean {
    onSubscriptionItemClick(subscription.product.id)
    return true
}

/**
 * Same contract as forwardSubscriptionId, using the product's own id.
 */
private fun forwardProductId(
    onSubscriptionItemClick: (String) -> Unit,
    product: Purchasable.Product
): Boolean {
    onSubscriptionItemClick(product.id)
    return true
}

/**
 * When called during composition this read subscribes the caller to changes of the flag.
 */
private fun isPageFocused(pageFocused: MutableState<Boolean>): Boolean = pageFocused.value

private fun isInitialLoadDone(initialLoadDone: MutableState<Boolean>): Boolean = initialLoadDone.value

/**
 * Single write point for pageFocused, shared by all three focus callbacks.
 */
private fun setFocusedFlag(pageFocused: MutableState<Boolean>, isFocused: Boolean) {
    pageFocused.value = isFocused
}

private fun setInitialLoadFlag(initialLoadDone: MutableState<Boolean>, done: Boolean) {
    initialLoadDone.value = done
}

/**
 * Used as the rememberSaveable initializer, so it is called only when no saved value exists.
 */
private fun createFocusFlagState(): MutableState<Boolean> = mutableStateOf(false)

/**
 * A read during composition triggers recomposition when the state changes; a read inside a
 * callback just returns the latest value.
 */
private fun screenStateOf(screenState: State<PersonalAccountSubscriptionsScreenState>): PersonalAccountSubscriptionsScreenState {
    return screenState.value
}

/**
 * Called only from the rememberSaveable initializer, so it takes the index at first creation and
 * never again.
 */
private fun createMySubscriptionsListState(
    screenState: State<PersonalAccountSubscriptionsScreenState>
): LazyListState {
    return LazyListState(screenStateOf(screenState).lastFocusedMySubscriptionsIndex)
}

/**
 * Same one-time seeding as the list above, from the available section's index.
 */
private fun createAvailableSubscriptionsListState(
    screenState: State<PersonalAccountSubscriptionsScreenState>
): LazyListState {
    return LazyListState(screenStateOf(screenState).lastFocusedAvailableSubscriptionsIndex)
}

/**
 * Invoked by the factory initializer only when the store holds no instance; it builds the view
 * model with no arguments.
 */
private fun createPersonalAccountViewModel(extras: CreationExtras): PersonalAccountSubscriptionScreenViewModel {
    return PersonalAccountSubscriptionScreenViewModel()
}

/**
 * isProcessing is the caller's forceContentFocus; it is set to true before navigating to the
 * details route built from the id, and nothing in this screen sets it back.
 */
private fun onSubscriptionClick(
    isProcessing: MutableState<Boolean>,
    router: Router,
    subscriptionId: String
) {
    isProcessing.value = true
    router.navigateToRoute(
        EntertainmentRoute.SubscriptionDetails.buildPath(
            subscriptionId
        )
    )
}

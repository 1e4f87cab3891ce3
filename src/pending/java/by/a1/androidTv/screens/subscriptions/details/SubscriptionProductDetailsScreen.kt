/*
 * Shows one subscription product as a TV screen: a header item, then one titled card row per
 * product cards block, with subscribe and unsubscribe flows that pass through a sign-in or PIN
 * dialog. Focus in the column is tracked by a saved index that the up/down key handlers change,
 * and a snapshotFlow turns that index into a focus request on the matching block's FocusRequester.
 * Each row, built by ContentWithTitle, is one focus target with its own collapsed/expanded state.
 * While collapsed, its action key opens the full cards screen. While expanded, it moves a selected
 * card index and opens that card or a TV channel.
 */
package by.a1.androidTv.screens.subscriptions.details

import androidx.compose.foundation.Image
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.rememberLazyListState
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
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.DefaultAlpha
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.lifecycle.viewmodel.compose.viewModel

import by.a1.androidTv.R
import by.a1.androidTv.screens.base.AndroidTvPageStateComposable
import by.a1.common.composable.EnableScroll
import by.a1.common.composable.onKeyEvent
import by.a1.androidTv.screens.base.helper.MainPageLoadingDialogCommand
import by.a1.androidTv.screens.base.helper.TvXHelper
import by.a1.androidTv.screens.base.views.SignInRequiredDialog
import by.a1.androidTv.screens.main.LocalActivity
import by.a1.androidTv.screens.main.LocalRouter
import by.a1.androidTv.screens.main.RequestFocus
import by.a1.androidTv.screens.main.horizontalPaddingBetweenCards
import by.a1.androidTv.screens.main.menu.components.state.MenuSubpagesState
import by.a1.androidTv.screens.main.menu.components.state.MenuTvChannelsState
import by.a1.androidTv.screens.main.menu.components.state.MenuTvState
import by.a1.androidTv.screens.main.menu.components.state.MenuUiState
import by.a1.androidTv.screens.pinCode.RunWithPinCheck
import by.a1.androidTv.screens.subscriptionsPayments.HandleSubscriptionPaymentState
import by.a1.androidTv.screens.subscriptionsPayments.HandleUnSubscriptionState
import by.a1.common.api.UserInfo
import by.a1.common.composable.Dimens
import by.a1.common.content.ContentIdentity
import by.a1.common.content.ContentType
import by.a1.common.content.ProductState
import by.a1.common.content.cards.CardItem
import by.a1.common.content.products.BlockProductCards
import by.a1.common.features.viewmodels.singleCollection.CardsScreenTypes
import by.a1.common.features.viewmodels.singleCollection.SingleCollectionScreenData
import by.a1.common.users.security.PinManager
import by.a1.common.utils.textPluralRes

/**
 * The header takes column index 0, so card block i sits at column index i + 1; for example, column
 * index 3 maps to focus requester 2.
 */
private const val FOCUSABLE_ITEMS_BEFORE_CARD_BLOCKS_COUNT = 1

@Composable
fun SubscriptionProductDetailsScreen(
    currentProductId: String,
    menuState: MutableState<MenuUiState>,
    menuTvState: MutableState<MenuTvState>,
    menuTvChannelsState: MutableState<MenuTvChannelsState>,
    menuSubpagesState: MutableState<MenuSubpagesState>,
    focusedMenuIndex: MutableIntState,
    currentMenuPageId: MutableState<String>,
) {
    // The initializer runs only when the ViewModelStoreOwner has no instance yet, so
    // currentProductId is used at first creation.
    val viewModel = viewModel {
        SubscriptionProductDetailsAndroidTvViewModel(
            productId = currentProductId,
        )
    }
    // eventShowDialog is collected as a flow with null until its first emission, which
    // HandleSubscriptionPaymentState receives as dialogState.
    val dialogEvent by viewModel.eventShowDialog.collectAsState(initial = null)
    val unsubscriptionState = viewModel.unsubscriptionState.collectAsState()
    val showRunWithPinCheckSubscribeDialog = remember { mutableStateOf(false) }
    val showRunWithPinCheckUnsubscribeDialog = remember { mutableStateOf(false) }
    val openLogin = remember { mutableStateOf(false) }
    val resources = LocalContext.current.resources
    // Saved across recreation and starts at 0, the header; the key handlers and the focus effect
    // below both read it.
    val focusedItemInColumnIndex = rememberSaveable { mutableIntStateOf(0) }
    val columnListState = rememberLazyListState()
    val padding = Dimens.dimen20dp

    AndroidTvPageStateComposable(pageState = viewModel.stateHandler) { state ->
        val focusRequesters = remember { List(state.blocks.size) { FocusRequester() } }
        val product = state.product
        val cardsBlocks = state.blocks.filterIsInstance<BlockProductCards>()

        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                // Up/down keys move the focused item of the column without consuming the event.
                .onKeyEvent(
                    remember(focusedItemInColumnIndex) {
                        {
                            // Stops at 0, the header. It returns false so the key still reaches
                            // the focus system and inner handlers.
                            if (focusedItemInColumnIndex.intValue > 0) {
                                focusedItemInColumnIndex.intValue -= 1
                            }
                            false
                        }
                    },
                    remember(focusedItemInColumnIndex, columnListState) {
                        {
                            // The upper bound is the column's item count minus one; with 3 card
                            // blocks there are 4 items, so the index stops at 3.
                            if (focusedItemInColumnIndex.intValue < columnListState.layoutInfo.totalItemsCount - 1) {
                                focusedItemInColumnIndex.intValue += 1
                            }
                            false
                        }
                    },
                ),
            state = columnListState,
            contentPadding = PaddingValues(vertical = padding),
        ) {
            // Column index 0; it gets no FocusRequester, so reaching it through the index requests
            // nothing.
            item {
                productDetailsHeader(
                    padding = padding,
                    product = product,
                    state = state,
                    resources = resources,
                    showRunWithPinCheckUnsubscribeDialog = showRunWithPinCheckUnsubscribeDialog,
                    showRunWithPinCheckSubscribeDialog = showRunWithPinCheckSubscribeDialog,
                    openLogin = openLogin,
                )
            }

            // Card rows follow the header; row index is passed so productCardsItem can pick its
            // block and requester from the two lists.
            items(
                count = cardsBlocks.size,
            ) { index ->
                productCardsItem(
                    index = index,
                    focusRequesters = focusRequesters,
                    cardsBlocks = cardsBlocks,
                    padding = padding,
                    currentProductId = currentProductId,
                    menuState = menuState,
                    menuTvState = menuTvState,
                    menuTvChannelsState = menuTvChannelsState,
                    menuSubpagesState = menuSubpagesState,
                    focusedMenuIndex = focusedMenuIndex,
                    currentMenuPageId = currentMenuPageId,
                )
            }
        }

        HandleUnSubscriptionState(
            unsubscriptionStatus = unsubscriptionState.value,
            unsubscribeHandler = viewModel,
        )

        // Null listener and state are passed, so only the dialog event and the view model's
        // subscribe handler drive payment dialogs here.
        HandleSubscriptionPaymentState(
            dialogState = dialogEvent,
            paymentHandler = viewModel.subscribeHandler,
            codeActivationActionListener = null,
            subscriptionState = null,
        )

        // At most one dialog shows; when several flags are set, sign-in wins over the subscribe
        // PIN, which wins over the unsubscribe PIN.
        when {
            openLogin.value -> {
                // True only for an authorized user whose account has a non-null iptvLogin.
                val isAuthorizedWithIptvLogin = UserInfo.isAuthorized() && UserInfo.account?.iptvLogin != null
                // Dismiss and success both only clear the flag, leaving the user on this screen.
                SignInRequiredDialog(isAuthorized = isAuthorizedWithIptvLogin, onDismiss = remember { { openLogin.value = false } }, onSuccess = remember { { openLogin.value = false } }, showSignUp = false)
            }

            showRunWithPinCheckSubscribeDialog.value -> {
                RunWithPinCheck(
                    onDismiss = remember { { showRunWithPinCheckSubscribeDialog.value = false } },
                    onSuccess = remember(viewModel, state) {
                        {
                            // The flag is cleared before subscribing so the PIN dialog leaves
                            // composition at once.
                            showRunWithPinCheckSubscribeDialog.value = false
                            viewModel.subscribe(state.product)
                        }
                    },
                    reason = PinManager.PinCheckReason.Purchase,
                )
            }

            // The branch needs a Subscribed status as well as the flag, because the success
            // callback casts to Subscribed to get the subscription.
            showRunWithPinCheckUnsubscribeDialog.value && state.paymentStatus is ProductState.Status.Subscribed -> {
                RunWithPinCheck(
                    onDismiss = remember { { showRunWithPinCheckUnsubscribeDialog.value = false } },
                    onSuccess = remember(viewModel, state) {
                        {
                            showRunWithPinCheckUnsubscribeDialog.value = false
                            // state is a key of this remember, so the callback reads the status
                            // from the state it was built with.
                            val paymentStatus = state.paymentStatus
                            viewModel.unsubscribe((paymentStatus as ProductState.Status.Subscribed).subscription)
                        }
                    },
                    reason = PinManager.PinCheckReason.Unsubscribe,
                )
            }
        }

        RequestFocus()
        // Reading intValue here makes the screen recompose on every index change, so the scroll
        // helper gets the index the key handlers just set.
        columnListState.EnableScroll(focusedItemInColumnIndex.intValue, false)
        // Keyed on Unit, so one collector lives as long as this composition. snapshotFlow emits
        // each new index value; index 0 gives getOrNull(-1), which is null and requests nothing.
        LaunchedEffect(key1 = Unit) {
            // Moves focus to the block matching the focused column item; the header item has no requester.
            snapshotFlow { focusedItemInColumnIndex.intValue }.collect { index ->
                focusRequesters.getOrNull(index - FOCUSABLE_ITEMS_BEFORE_CARD_BLOCKS_COUNT)?.requestFocus()
            }
        }
    }
}

/**
 * Draws one titled row of cards for a content type inside a product. The Column is the only focus
 * target, and card focus is drawn from state rather than from focus on each card.
 * isCardsRowCollapsed picks between title mode and card mode, and currentIndex is the selected
 * card in card mode.
 */
@Composable
fun ContentWithTitle(
    padding: Dp,
    focusRequester: FocusRequester,
    items: List<CardItem>,
    contentType: ContentType,
    productId: String,
    menuState: MutableState<MenuUiState>,
    menuTvState: MutableState<MenuTvState>,
    menuTvChannelsState: MutableState<MenuTvChannelsState>,
    menuSubpagesState: MutableState<MenuSubpagesState>,
    focusedMenuIndex: MutableIntState,
    currentMenuPageId: MutableState<String>,
) {
    val router = LocalRouter.current

    val contentTypeName = stringResource(contentType.textPluralRes)
    // The title fills the plural content-type name into the subscription string, and it is also
    // passed as the cards screen title.
    val title = stringResource(R.string.content_type_in_subscription, contentTypeName)
    val hasFocus = remember { mutableStateOf(false) }
    // Saved so a row comes back collapsed or expanded as it was; it starts collapsed, with only
    // the title highlighted.
    val isCardsRowCollapsed = rememberSaveable { mutableStateOf(true) }
    val currentIndex = rememberSaveable { mutableIntStateOf(0) }
    // Movies and series cards are turned vertical with toVertical; other content types keep their
    // cards as given.
    val cards = items.map { if (contentType == ContentType.MOVIES || contentType == ContentType.SERIES) it.toVertical() else it }

    val scope = rememberCoroutineScope()
    val activity = LocalActivity.current
    // Collected here so TvX navigation below gets the current menu pages.
    val menuPages = activity.viewModel.mainMenuState.collectAsState().value.menuPages

    // The onKeyEvent handlers below are given in a fixed order; each returns true to consume the
    // key or false to pass it on.
    Column(
        modifier = Modifier
            .onKeyEvent(
                remember(isCardsRowCollapsed) {
                    {
                        // The first handler collapses an expanded row and consumes the key. When
                        // collapsed, it returns false, so the key passes on to the column's
                        // handler and focus moves off the row.
                        if (!isCardsRowCollapsed.value) {
                            isCardsRowCollapsed.value = true
                            true
                        } else {
                            false
                        }
                    }
                },
                remember(isCardsRowCollapsed) {
                    {
                        // The second handler expands a collapsed row and consumes the key, so the
                        // first press enters the row and a second press passes on.
                        if (isCardsRowCollapsed.value) {
                            isCardsRowCollapsed.value = false
                            true
                        } else {
                            false
                        }
                    }
                },
                remember(isCardsRowCollapsed, currentIndex) {
                    {
                        // Moves left only while expanded and above 0. It always returns true, so
                        // this key never leaves the row, even when collapsed.
                        if (!isCardsRowCollapsed.value && currentIndex.intValue > 0) {
                            currentIndex.intValue -= 1
                        }
                        true
                    }
                },
                remember(isCardsRowCollapsed, currentIndex, cards) {
                    {
                        // Bounded by cards.lastIndex: with 5 cards the index stops at 4, and with
                        // no cards lastIndex is -1, so it never moves.
                        if (!isCardsRowCollapsed.value && currentIndex.intValue < cards.lastIndex) {
                            currentIndex.intValue += 1
                        }
                        true
                    }
                },
                remember(isCardsRowCollapsed, title, productId, contentType, router, cards, currentIndex, activity.viewModel, menuPages, scope, focusedMenuIndex, menuState, menuTvState, menuTvChannelsState, menuSubpagesState, currentMenuPageId) {
                    {
                        // When collapsed, the action key opens the cards screen for this product
                        // and content type instead of a single card.
                        if (isCardsRowCollapsed.value) {
                            router.navigate(
                                "cards_screen",
                                arguments = listOf(
                                    "data" to SingleCollectionScreenData(
                                        title = title,
                                        cardsScreenType = CardsScreenTypes.Product(
                                            productId = productId,
                                            contentType = contentType,
                                        ),
                                    ),
                                ),
                            )
                        } else if (currentIndex.intValue in cards.indices) {
                            // Reached only when the index is inside the list, so an empty row does
                            // nothing but still consumes the key.
                            val item = cards[currentIndex.intValue]
                            when {
                                // Channel cards go through TvX with the loading dialog shown
                                // first; onError hides it again. Every other card is passed to the
                                // router.
                                item.cardInfo.contentIdentity?.isChannel() == true -> {
                                    activity.viewModel.sendMainPageLoadingDialogCommand(MainPageLoadingDialogCommand.Show)
                                    TvXHelper.openTvX(
                                        contentIdentity = item.cardInfo.contentIdentity ?: ContentIdentity(contentId = "", contentType = ContentType.UNKNOWN),
                                        mainActivityViewModel = activity.viewModel,
                                        menuPages = menuPages,
                                        coroutineScope = scope,
                                        selectedMenuIndex = focusedMenuIndex,
                                        menuState = menuState,
                                        menuTvState = menuTvState,
                                        menuTvChannelsState = menuTvChannelsState,
                                        menuSubpagesState = menuSubpagesState,
                                        currentMenuPageId = currentMenuPageId,
                                        router = router,
                                        onError = { activity.viewModel.sendMainPageLoadingDialogCommand(MainPageLoadingDialogCommand.Hide) },
                                    )
                                }

                                else -> router.navigate(item)
                            }
                        }

                        // The action key is always consumed, whether or not anything opened.
                        true
                    }
                },
            )
            .onFocusChanged { hasFocus.value = it.hasFocus }
            .focusRequester(focusRequester)
            .focusable(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Row(
            modifier = Modifier.padding(padding),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // In collapsed mode the title is the focused element, so it is lit only when the row
            // is both collapsed and focused.
            val highlighted = isCardsRowCollapsed.value && hasFocus.value

            Text(
                text = title,
                modifier = Modifier
                    .padding(
                        end = Dimens.dimen8dp,
                    ),
                color = if (highlighted) {
                    colorResource(id = R.color.white_v3)
                } else {
                    colorResource(id = R.color.light_purple_v3)
                },
                style = MaterialTheme.typography.subtitle1.copy(fontWeight = FontWeight.Bold),
            )

            Image(
                painter = painterResource(id = R.drawable.ic_right_arrow),
                contentDescription = null,
                modifier = Modifier
                    .size(Dimens.dimen16dp),
                alpha = if (highlighted) {
                    DefaultAlpha
                } else {
                    // A focused but expanded row, or an unfocused row, shows the arrow at half
                    // opacity.
                    0.5f
                },
            )
        }

        // A separate list state for this row, driven by currentIndex through EnableScroll below.
        val cardsListState = rememberLazyListState()
        LazyRow(
            modifier = Modifier.fillMaxWidth(),
            state = cardsListState,
            contentPadding = PaddingValues(horizontal = Dimens.dimen20dp),
            horizontalArrangement = Arrangement.spacedBy(horizontalPaddingBetweenCards),
        ) {
            items(cards.size) { cardIndex ->
                val item = cards[cardIndex]

                Card(
                    cardInfo = item.cardInfo,
                    isFocused = hasFocus.value && !isCardsRowCollapsed.value && cardIndex == currentIndex.intValue,
                )
            }
        }

        cardsListState.EnableScroll(
            focused = currentIndex.intValue,
        )
    }
}

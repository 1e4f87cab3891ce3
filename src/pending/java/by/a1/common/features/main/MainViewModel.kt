/*
 * Holds the main screen's state: the menu pages, bottom bar visibility, screen sharing events and
 * payment navigation. Its init block starts long-lived coroutines in viewModelScope. They send
 * each push token as a device update, set up advertising settings and enable screen sharing from
 * config. They also refresh stories and then republish each menu state, with a built-in account
 * page appended when a resource flag allows. Screen sharing interactions from the helper become
 * helper actions and web socket calls, while web socket state and messages are relayed into this
 * model's own event flows. Before a radio station card starts, checkPossibleStart waits for a
 * deciding watch availability state and emits a dialog event when access is blocked.
 */
package by.a1.common.features.main

import by.a1.common.api.UserInfo
import by.a1.common.content.pages.dtos.PageItem
import android.app.Application
import androidx.lifecycle.viewModelScope
import by.a1.common.R
import by.a1.common.TvApplication
import by.a1.common.api.auth.device.Device
import by.a1.common.api.auth.device.DeviceInfo
import by.a1.common.api.websocket.WebSocketClient
import by.a1.common.api.websocket.model.ContentMessage
import by.a1.common.api.websocket.model.ContentMessageFromDevice
import by.a1.common.api.websocket.model.StateReceiver
import by.a1.common.api.websocket.repository.ScreenSharingContentMessageImpl
import by.a1.common.configs.ConfigRepository
import by.a1.common.content.ContentIdentity
import by.a1.common.content.ContentType
import by.a1.common.content.PlayableContent
import by.a1.common.content.accessability.ObserveWatchAvailabilityState
import by.a1.common.content.accessability.WatchAvailabilityParams
import by.a1.common.content.accessability.WatchAvailabilityState
import by.a1.common.content.cards.CardItem
import by.a1.common.content.pages.PagesRepository
import by.a1.common.content.pages.dtos.MenuState
import by.a1.common.content.purchasableContent.Purchasable
import by.a1.common.content.purchasableContent.PurchasableContentRepository
import by.a1.common.content.purchasableContent.PurchasableIdentity
import by.a1.common.features.screensharing.ScreenSharingAction
import by.a1.common.features.screensharing.ScreenSharingHelper
import by.a1.common.features.screensharing.ScreenSharingInteraction
import by.a1.common.helpers.payment.PaymentDirection
import by.a1.common.helpers.payment.SubscribeHandler
import by.a1.common.payments.products.items.PromoCodeItem
import by.a1.common.stories.StoriesRepository
import by.a1.common.users.UserRepository
import by.a1.common.utils.advertising.AdSettings
import by.a1.common.utils.advertising.google.AdvertisingIdClient
import com.norvolin.tv.push.v2.interfaces.PushTokenManager
import com.talnemex.kotlin.extensions.coroutine.eventFlow
import com.talnemex.kotlin.extensions.coroutine.launchIO
import com.talnemex.kotlin.extensions.coroutine.stubExceptionHandler
import com.talnemex.libapplication.common.ApplicationInfoHelper
import com.talnemex.utils.LogTv
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import toothpick.ktp.KTP
import toothpick.ktp.extension.getInstance

/**
 * Menu info for the account page; the preview comes from the profile avatar when one is present.
 */
val accountPageInfo = PageItem.PageItemInfo(
    id = "account",
    slug = "slug_account",
    title = "Account",
    preview = UserInfo.profile?.avatar?.image?.toImage(),
)

/**
 * Appended to the menu pages by the init block only when the show_account_in_menu resource flag is
 * true.
 */
internal val accountPage = PageItem.BuiltIn(
    info = accountPageInfo,
    builtInType = PageItem.BuiltIn.Type.ACCOUNT,
    id = "id_account",
)

class MainViewModel : BaseViewModel() {

    companion object {

        private const val isBottomBarShownByDefault = true
    }

    // Root dependency scope from which the repositories and helpers below are resolved while the
    // model is constructed.
    private val scope = KTP.openRootScope()
    private val pagesRepository = scope.getInstance<PagesRepository>()
    val configRepository = scope.getInstance<ConfigRepository>()
    val screenSharingHelper = scope.getInstance<ScreenSharingHelper>()
    private val storiesRepository = scope.getInstance<StoriesRepository>()
    internal val context = scope.getInstance<Application>()

    private var jobPayment: Job? = null


    // Stays null until setPages has published the first menu state.
    private val _menuState: MutableStateFlow<MenuState?> = MutableStateFlow(null)
    val menuState: StateFlow<MenuState?> = _menuState

    // Passed into observeMenuState, so changes to this flow feed into the menu states the
    // repository produces.
    val isMainPageVisible = MutableStateFlow(false)
    val isBottomBarShownFlow = MutableStateFlow(isBottomBarShownByDefault)

    //for screen sharing
    val stateReceiver = eventFlow<StateReceiver>()
    val messageFromOtherDevice = eventFlow<ContentMessageFromDevice>()

    // Name of the device most recently chosen for shared content; empty until a SharedContent
    // interaction arrives.
    var selectedDeviceName: String = ""
    // Read through to the screen sharing content message holder on every access, so it reflects
    // that object's current value.
    val contentMessage: ContentMessage?
        get() = screenSharingContentMessage.contentMessage

    private val screenSharingContentMessage =
        scope.getInstance<ScreenSharingContentMessageImpl>()

    private val subscribeHandler = scope.getInstance<SubscribeHandler>()
    private val observeWatchAvailableState = scope.getInstance<ObserveWatchAvailabilityState>()
    internal val purchasableContentRepository = scope.getInstance<PurchasableContentRepository>()
    val showDialogForContent = eventFlow<DialogState>()

    // Resolved lazily, on the first device update rather than at construction.
    private val userRepository by lazy { scope.getInstance<UserRepository>() }

    init {
        LogTv.d(this, "[obs] init MainViewModel")

        // Runs in its own coroutine because updateDevice keeps collecting the push token flow and
        // does not return while that flow is active.
        viewModelScope.launchIO {
            updateDevice()
        }

        collectScreenSharingInteraction()
        observeStateReceiverScreenSharing()

        // Failures in this setup chain go to stubExceptionHandler; the menu collection comes last
        // because collectLatest suspends for as long as menu states keep arriving.
        viewModelScope.launch(Dispatchers.IO + stubExceptionHandler) {
            initAdvertisement()

            //for screen sharing
            WebSocketClient.setScreenSharingEnable(configRepository.baseConfig.screenSharingEnabled)

            LogTv.d(this, "[obs] start observe pages")

            storiesRepository.update(this)

            pagesRepository.observeMenuState(
                isMainPageVisible = isMainPageVisible,
                isSearchHide = !context.resources.getBoolean(R.bool.search_in_toolbar)
            ).collectLatest { state ->
                LogTv.d(this, "observe pages collectLatest state=${state}")
                // Copies the list so the account page is added without changing the list held by
                // the received state.
                val pages = ArrayList(state.pages)
                if (context.resources.getBoolean(R.bool.show_account_in_menu)) {
                    pages.add(accountPage)
                }
                // Because collectLatest cancels the previous block, a newer state that arrives
                // during setPages' delay replaces the pending one before it is published.
                setPages(state.copy(pages = pages))
            }
        }

        // Forwards payment navigation events from the subscribe handler into paymentDirection for
        // the screen to observe.
        viewModelScope.launchIO {
            subscribeHandler.eventPaymentNavigation.collectLatest { paymentDirection ->
                this@MainViewModel.paymentDirection.emit(paymentDirection)
            }
        }
    }

    val paymentDirection = eventFlow<PaymentDirection>()

    // For each push token, sends it with the advertising id to the user repository, but only while
    // the user is authorized; a token that arrives while signed out is not sent. The advertising
    // id is null when no ad info is returned.
    private suspend fun updateDevice() {
        PushTokenManager.tokenFlow.collect {
            if (UserInfo.isAuthorized) {
                val adInfo = AdvertisingIdClient.getAdInfoSyncSafe(TvApplication.instance)
                userRepository.updateDevice(
                    Device(
                        pushToken = it,
                        advertisingId = adInfo?.advertisingId
                    )
                )
            }
        }
    }

    // Publishes the menu state after a two-second pause; if the calling coroutine is cancelled
    // during the pause, nothing is published.
    internal suspend fun setPages(pages: MenuState) {
        delay(2000)
        _menuState.value = pages
    }

    // Loads the page on the IO dispatcher and runs block there with it; block is not called when
    // no page is returned, and exceptions go to stubExceptionHandler.
    fun loadPageAndDo(pageId: String, block: (PageItem) -> Unit) {
        viewModelScope.launch(Dispatchers.IO + stubExceptionHandler) {
            pagesRepository.getPage(pageId)?.let(block)
        }
    }

    // Fills AdSettings with package name, storefront, ad space, device id and full version name;
    // does nothing when advertising is not supported.
    private fun initAdvertisement() {
        if (TvApplication.isAdvertisementSupported) {
            AdSettings.packageNameValue = TvApplication.instance.applicationContext.packageName
            AdSettings.storeFrontValue = configRepository.baseConfig.storefront
            AdSettings.adSpaceValue =
                TvApplication.instance.applicationContext.getString(R.string.ad_space)
            AdSettings.deviceIdValue = DeviceInfo.id
            AdSettings.appVersionValue =
                ApplicationInfoHelper.getVersionNameFull(TvApplication.instance.applicationContext)
        }
    }

    //for BottomNav

    fun resetBottomNavVisibility() {
        // Shows the bottom bar again after disableBottomNav hid it.
        isBottomBarShownFlow.value = true
    }

    fun disableBottomNav() {
        isBottomBarShownFlow.value = false
    }

    //for ScreenSharing

    private fun collectScreenSharingInteraction() =
        viewModelScope.launch {
            // Maps each interaction from the helper to an action sent back through it, opening the
            // web socket or sending content where that interaction needs it.
            screenSharingHelper.screenSharingInteraction.collect { interaction ->
                when (interaction) {
                    ScreenSharingInteraction.ToolbarIconClick -> {
                        screenSharingHelper.sendAction(ScreenSharingAction.ToolbarIconClick)
                    }

                    is ScreenSharingInteraction.ShowAvailableDevices -> {
                        // For a user who is not authorized this interaction produces no device
                        // list and no message.
                        if (UserInfo.isAuthorized) {
                            // Opens the socket first when it is not connected, then asks the
                            // helper to show devices for this content.
                            if (!WebSocketClient.connectedStatus.value) {
                                openWebSocket()
                            }
                            screenSharingHelper.sendAction(
                                ScreenSharingAction.ShowAvailableDevices(
                                    interaction.contentMessage
                                )
                            )
                        }
                    }

                    ScreenSharingInteraction.CloseAvailableDevices -> {
                        screenSharingHelper.sendAction(ScreenSharingAction.CloseAvailableDevices)
                    }

                    is ScreenSharingInteraction.SharedContent -> {
                        selectedDeviceName = interaction.device.name
                        // Sent in a child coroutine so the outer collection keeps handling
                        // interactions while this send result is pending.
                        viewModelScope.launch {
                            WebSocketClient.sendContentMessage(
                                interaction.device,
                                interaction.contentMessage
                            ).collect { result ->
                                val messageScreenSharing = if (result.first) {
                                    ScreenSharingAction.ShowMessage.Notification(R.string.success_state_send_content)
                                } else {
                                    ScreenSharingAction.ShowMessage.Alert(
                                        message = context.getString(
                                            R.string.error_state_send_content,
                                            result.second
                                        )
                                    )
                                }
                                screenSharingHelper.sendAction(messageScreenSharing)
                            }
                        }
                    }
                }
            }
        }

    // For an authorized user, toggles the web socket: closes it when connected, opens it
    // otherwise; a user who is not authorized gets an alert instead.
    fun handleActionScreenSharing() {
        if (!UserInfo.isAuthorized) {
            screenSharingHelper.sendAction(
                ScreenSharingAction.ShowMessage.Alert(R.string.screen_sharing_authorization_required)
            )
        } else {
            if (WebSocketClient.connectedStatus.value) {
                WebSocketClient.closeWebSocket()
            } else {
                openWebSocket()
            }
        }
    }

    //for Screen Sharing Private methods

    private fun observeStateReceiverScreenSharing() {
        // Relays web socket state and incoming device messages into this model's flows; the two
        // collections run in separate coroutines because each collectLatest suspends while its
        // source stays active.
        viewModelScope.launch {
            WebSocketClient.stateReceiver.collectLatest {
                stateReceiver.tryEmit(it)
            }
        }

        viewModelScope.launch {
            WebSocketClient.messageFromDevice.collectLatest {
                messageFromOtherDevice.tryEmit(it)
            }
        }
    }

    // Returns true at once for any card that is not a radio station. For a radio station it counts
    // a load, builds availability params for the Android platform with the given promo code, and
    // suspends until the first deciding state: ReadyToWatch gives true, while AuthRequired,
    // PurchaseRequired and UnpaidSubscription emit a dialog event and give false.
    suspend fun checkPossibleStart(
        cardItem: CardItem,
        promoCodeItem: PromoCodeItem?,
    ): Boolean {
        if (cardItem.cardInfo.contentType != ContentType.RADIO_STATIONS) {
            return true
        }
        //for loading iso for radio
        incrementLoader()

        val identity = ContentIdentity.radioStation(cardItem.cardInfo.resourceId.orEmpty())

        val payload = WatchAvailabilityParams(
            contentIdentity = identity,
            null,
            playableContentType = PlayableContent.Type.RADIO_STATION,
            purchasableIdentity = PurchasableIdentity.Content(identity),
            previewMode = false,
            platformSpecificationTypes = listOf("android"),
            promoCode = promoCodeItem
        )

        return observeWatchAvailableState(payload)
            .map { result ->
                when {
                    // Each deciding branch decrements the loader only while loading is above zero.
                    result == WatchAvailabilityState.AuthRequired -> {
                        showDialogForContent.tryEmit(DialogState.AuthRequired)
                        if (loading.value > 0) {
                            decrementLoader()
                        }
                        false
                    }

                    result is WatchAvailabilityState.PurchaseRequired -> {
                        showDialogForContent.tryEmit(DialogState.SubscribeRequired(result.content))
                        if (loading.value > 0) {
                            decrementLoader()
                        }
                        false
                    }

                    // For an unpaid subscription, the purchasable content is looked up with the
                    // same promo code and its first value is cast to content for the subscribe
                    // dialog.
                    result == WatchAvailabilityState.UnpaidSubscription -> {
                        payload.purchasableIdentity?.let {
                            showDialogForContent.tryEmit(
                                DialogState.SubscribeRequired((purchasableContentRepository.observeContent(it, promoCodeItem).first() as Purchasable.Content))
                            )
                        }
                        if (loading.value > 0) {
                            decrementLoader()
                        }
                        false
                    }

                    result is WatchAvailabilityState.ReadyToWatch -> {
                        if (loading.value > 0) {
                            decrementLoader()
                        }
                        true
                    }

                    // Returning null skips loading states, so filterNotNull and first wait for a
                    // later state.
                    result is WatchAvailabilityState.Loading ||
                            result is WatchAvailabilityState.LoadingBeforeAgeCheck -> null

                    else -> {
                        // Any other state is skipped like a loading one, and it decrements the
                        // loader only while loading is above one.
                        if (loading.value > 1) {
                            decrementLoader()
                        }
                        null
                    }
                }
            }
            .filterNotNull()
            .first()
    }

    suspend fun checkRadioStationError(stationId: String): String? {
        return null
    }

    // Passes the purchasable, optional promo code and single-option flag straight to the subscribe
    // handler, whose payment navigation reaches the screen through paymentDirection.
    fun resolvePaymentAction(
        purchasable: Purchasable,
        promoCode: PromoCodeItem? = null,
        startPaymentFlowIfSinglePaymentOption: Boolean = true
    ) {
        subscribeHandler.resolvePaymentAction(
            purchasable,
            promoCode,
            startPaymentFlowIfSinglePaymentOption
        )
    }

    fun removeAllJobForRadioCheck() {
        jobPayment?.cancel()
    }
}

/*
 * Backs a TV page screen that loads a page by its id and turns it into UI rows in pageState,
 * either ready-made subpage rows or placeholder rows that are later filled with content.
 * reloadData fetches the page and hands it to applyPage, which either publishes subpage rows
 * itself or passes placeholders to observePageBlocks to be filled as content arrives.
 * Call-to-action banners become slugs on slugEventsShared; for a signed-out user the banner is
 * parked in pendingBanner until the authorization dialog reports a sign-in. Each page load and
 * each block load is timed by a perf span that is finished exactly once.
 */
package by.a1.androidTv.newscreens.newblocks.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import by.a1.androidTv.newscreens.base.authorization.AuthorizationDialogActions
import by.a1.androidTv.newscreens.base.authorization.AuthorizationDialogData
import by.a1.androidTv.newscreens.helper.CardTickerManager
import by.a1.androidTv.newscreens.helper.isLowRamDevice
import by.a1.androidTv.newscreens.helper.manager.authorization.AuthorizationDialogManager
import by.a1.androidTv.newscreens.helper.manager.notification.GlobalNotificationManager
import by.a1.androidTv.newscreens.helper.manager.notification.GlobalNotificationUi
import by.a1.androidTv.newscreens.helper.manager.notification.NotificationType
import by.a1.androidTv.newscreens.newblocks.data.BlockPageState
import by.a1.androidTv.newscreens.newblocks.data.UiBlock
import by.a1.androidTv.newscreens.newblocks.data.UiBlockState
import by.a1.androidTv.newscreens.newblocks.data.toContentRow
import by.a1.androidTv.newscreens.tv.data.TvManagerAllIdData
import by.a1.androidTv.newscreens.tv.helper.TvGroupManager
import by.a1.common.TvApplication
import by.a1.common.cleanarchitecture.data.repository.page.PagesRepository
import by.a1.common.cleanarchitecture.domain.model.banners.CallToActionBanner
import by.a1.common.cleanarchitecture.domain.model.page.PageBlock
import by.a1.common.cleanarchitecture.domain.model.page.PageItem
import by.a1.common.cleanarchitecture.domain.usecase.UserUseCase
import by.a1.common.cleanarchitecture.domain.usecase.account.AccountUseCase
import by.a1.common.cleanarchitecture.domain.usecase.configs.ConfigUseCase
import by.a1.common.cleanarchitecture.network.result.collectResult
import by.a1.common.content.ContentIdentity
import by.a1.common.content.blocks.GetBlocksWithItemsForPage
import by.a1.common.content.channels.ShortChannelManager
import by.a1.common.coroutines.ReplaceableJobRunner
import by.a1.common.performance.PerfResources
import by.a1.common.performance.PerfSpan
import by.a1.common.performance.PerfStatus
import by.a1.common.performance.PerfTracer
import by.a1.common.users.profiles.items.AccountItem
import by.a1.datastore.repository.AppPreferences
import com.talnemex.kotlin.extensions.coroutine.createExceptionHandler
import com.talnemex.kotlin.extensions.coroutine.createStateFlow
import com.talnemex.kotlin.extensions.coroutine.launchIO
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.collections.immutable.PersistentList
import kotlinx.collections.immutable.toPersistentList
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import toothpick.Scope
import toothpick.ktp.KTP

/**
 * The default scope is a Toothpick subscope of the root keyed by this class, and every dependency
 * below is resolved from it.
 */
class BlockPageViewModel(
    private val scope: Scope = KTP.openRootScope().openSubScope(BlockPageViewModel::class),
    val pageId: String
) : ViewModel() {
    private val appContext = TvApplication.instance.applicationContext
    private val configUseCase by lazy { scope.getInstance(ConfigUseCase::class.java, null) }
    private val appPreferences by lazy { scope.getInstance(AppPreferences::class.java, null) }
    private val pagesRepository by lazy { scope.getInstance(PagesRepository::class.java, null) }
    private val getBlocksWithItemsForPage by lazy { scope.getInstance(GetBlocksWithItemsForPage::class.java, null) }
    private val tvGroupManager by lazy { scope.getInstance(TvGroupManager::class.java, null) }
    private val userUseCase by lazy { scope.getInstance(UserUseCase::class.java, null) }
    private val accountUseCase by lazy { scope.getInstance(AccountUseCase::class.java, null) }
    private val authorizationDialogManager by lazy { scope.getInstance(AuthorizationDialogManager::class.java, null) }
    private val globalNotificationManager by lazy { scope.getInstance(GlobalNotificationManager::class.java, null) }
    private val shortChannelManager by lazy { scope.getInstance(ShortChannelManager::class.java, null) }
    private val perfTracer by lazy { scope.getInstance(PerfTracer::class.java, null) }

    private var pendingBanner: CallToActionBanner? = null

    /**
     * Property initializers and init blocks run in source order, so userUseCase is resolved here
     * during construction, and this value is fixed for the ViewModel's lifetime.
     */
    private val isSignedIn: Boolean = userUseCase.isAuthorized()
    private val isLowRam: MutableStateFlow<Boolean> = createStateFlow(false)

    private var lastSelectedIndex = 0

    val wasSignedIn: Boolean = isSignedIn

    val configFlow = createStateFlow(false)
    val pageState = createStateFlow(BlockPageState())
    val indexFlow = createStateFlow(0)

    private var activeJob: Job? = null
    /**
     * No replay and one spare slot, so tryEmit never suspends: with no collector the slug is lost,
     * and while one slug still waits for a slow collector a further one is dropped.
     */
    private val slugEvents = MutableSharedFlow<String>(
        replay = 0,
        extraBufferCapacity = 1,
        onBufferOverflow = BufferOverflow.SUSPEND
    )
    val slugEventsShared: SharedFlow<String> = slugEvents.asSharedFlow()

    val cardTickerManager = CardTickerManager(viewModelScope)
    private val jobRunner = ReplaceableJobRunner()

    /**
     * Runs after every property above is set, but before isRestricted below, so the first load is
     * started before that field gets its value.
     */
    init {
        configFlow.value = configUseCase.isConfigsLoaded()
        isLowRam.value = isLowRamDevice()

        reloadData()
    }

    // Read only after the first page load has been started.
    private val isRestricted: Boolean = userUseCase.getCurrentProfile()?.isRestricted == true

    fun setLoading(isLoading: Boolean) {
        pageState.update {
            it.copy(blockSubpageIsLoading = isLoading)
        }
    }

    private fun dismissPendingAuthorization() {
        pendingBanner = null
        authorizationDialogManager.dismiss()
    }

    /**
     * An empty or null slug and a restricted profile are both resolved with an empty id, and a
     * null result becomes an empty string.
     */
    fun buildTvUrl(channelSlug: String?): String {
        return if (channelSlug.isNullOrEmpty() || isRestricted) {
            tvGroupManager.resolveGroupId("").orEmpty()
        } else {
            tvGroupManager.resolveGroupId(channelSlug).orEmpty()
        }
    }

    fun loadTvManagerData(
        slug: String,
        contentIdentity: ContentIdentity
    ): TvManagerAllIdData {
        return tvGroupManager.buildAllIdData(slug, contentIdentity)
    }

    /**
     * Chooses between two row sources: a page with subpages shows one row per subpage, otherwise
     * one row per block.
     */
    private fun applyPage(page: PageItem) {
        if (page.subpages.isNotEmpty()) {
            // viewModelScope runs on the main dispatcher, so the delay below does not block the IO
            // coroutine that called this.
            viewModelScope.launch {
                setLoading(true)
                // Subpage rows are marked LOADED straight away with no content row, since they
                // only point at another page.
                val fakeRows = page.subpages.map { subPage ->
                    UiBlock(
                        id = subPage.id,
                        slug = subPage.slug,
                        title = subPage.name,
                        pageBlock = PageBlock.Page(subPage.id),
                        contentRow = null,
                        isSubpage = true,
                        pageItem = subPage,
                        state = UiBlockState.LOADED
                    )
                }.toPersistentList()


                // The loading flag stays set for half a second before the rows and the cleared
                // flag are published together in one update.
                delay(500)

                pageState.update {
                    it.copy(uiBlocks = fakeRows, blockSubpageIsLoading = false)
                }
            }
        } else {
            // Each block gets a PLACEHOLDER row, published at once so the layout appears before
            // any content has loaded.
            val readyRows: PersistentList<UiBlock> = page.blocks.map { block ->
                UiBlock(
                    id = block.id,
                    slug = block.type.slug,
                    title = block.title,
                    pageBlock = block.type,
                    contentRow = null,
                    isSubpage = false,
                    pageItem = null,
                    state = UiBlockState.PLACEHOLDER
                )
            }.toPersistentList()
            pageState.value = pageState.value.copy(uiBlocks = readyRows)
            observePageBlocks(blocksItem = readyRows)
        }
    }

    fun setIndex(i: Int) {
        indexFlow.value = i
    }

    /**
     * Only positive indexes that differ from the last accepted one force a reload. For example, 2
     * then 2 reloads once, and 2, 0, 2 also reloads once, because 0 is ignored without changing
     * lastSelectedIndex.
     */
    fun setSelectedIndex(index: Int) {
        if (index <= 0) return
        if (lastSelectedIndex == index) return
        lastSelectedIndex = index
        reloadData(forceReload = true)
    }

    /**
     * Runs on the IO dispatcher, and forceReload is passed straight to the repository.
     */
    fun reloadData(forceReload: Boolean = false) {
        viewModelScope.launchIO {
            val traceId = "page.load"
            val domain = "data.load"
            val tags = mapOf("page_id" to pageId)
            val span = perfTracer.startTrace(
                name = traceId,
                operation = domain,
                attributes = tags
            )
            var finished = false

            // Whichever callback fires first sets the span status and later ones are ignored, so
            // an onComplete after a success still leaves the span as OK.
            fun finishOnce(status: PerfStatus) {
                if (!finished) {
                    finished = true
                    span.finish(status)
                }
            }

            // Each success result re-runs applyPage, so a page emitted more than once rebuilds its
            // rows each time.
            pagesRepository.getPageById(pageId, forceReload = forceReload)
                .collectResult(
                    onSuccess = { res ->
                        finishOnce(PerfStatus.OK)
                        applyPage(res.data)
                    },
                    onError = { _, _ ->
                        finishOnce(PerfStatus.ERROR)
                    },
                    onComplete = {
                        finishOnce(PerfStatus.CANCELLED)
                    }
                )
        }
    }

    /**
     * Fills the placeholder rows as content arrives, replacing the whole uiBlocks list on every
     * emission.
     */
    fun observePageBlocks(blocksItem: List<UiBlock?>) {
        // One more than the number of entries, nulls included; three rows give 4.
        val totalBlocks = blocksItem.size + 1
        val span = perfTracer.startTrace(
            name = "blocks.load",
            operation = "content.load",
            attributes = mapOf(
                "page_id" to pageId,
                "block_count" to blocksItem.size.toString()
            )
        )
        val startCpuNs = PerfResources.getCpuTime()
        val firstByBlock = ConcurrentHashMap<String, Long>()
        val finished = AtomicBoolean(false)

        // The job runs on Dispatchers.Default through jobRunner, which onCleared cancels.
        jobRunner.launchReplaceable(
            viewModelScope,
            Dispatchers.Default + createExceptionHandler()
        ) {
            try {
                // Nulls are filtered out before the call and again for each emission, so row index
                // i lines up with the i-th non-null block.
                getBlocksWithItemsForPage(blocksItem.filterNotNull().map { it.pageBlock }, flowOf(totalBlocks)).collect { rows ->
                    val loadedBlocks = blocksItem.filterNotNull().mapIndexed { index, block ->
                        rows.getOrNull(index)?.firstOrNull()?.toContentRow()
                            ?.let { block.copy(contentRow = it, state = UiBlockState.LOADED) } ?: block
                    }
                    // putIfAbsent keeps only the first emission's CPU time for each block id.
                    loadedBlocks.forEach { block ->
                        firstByBlock.putIfAbsent(block.id, PerfResources.getCpuTime() - startCpuNs)
                    }
                    pageState.update { it.copy(uiBlocks = loadedBlocks.toPersistentList()) }
                }
                // Reached only after the flow completes normally.
                finishSpanOnce(finished, span, PerfStatus.OK)
            } catch (e: CancellationException) {
                // Cancellation is rethrown so the coroutine still ends as cancelled rather than
                // being treated as handled.
                finishSpanOnce(finished, span, PerfStatus.CANCELLED)
                throw e
            } catch (e: Throwable) {
                // Other errors are rethrown after the span is closed, so they reach the exception
                // handler in the launch context.
                finishSpanOnce(finished, span, PerfStatus.ERROR)
                throw e
            }
        }
    }

    fun notifyBlocksReady() {
        shortChannelManager.onBlocksReady()
    }

    /**
     * A signed-in user gets the banner deeplink at once. Otherwise the banner waits in
     * pendingBanner, and the dialog's callbacks either open it after sign-in or discard it.
     */
    fun openCallToAction(callToActionBanner: CallToActionBanner) {
        viewModelScope.launch {
            if (userUseCase.isAuthorized()) {
                emitSlug(callToActionBanner.deeplink)
            } else {
                pendingBanner = callToActionBanner
                showAuthorizationDialog(
                    AuthorizationDialogData(
                        true,
                        true,
                        AuthorizationDialogActions(
                            onSignedIn = ::openPendingCallToActionAfterAuthorization,
                            onDismiss = ::dismissPendingAuthorization
                        )
                    )
                )
            }
        }
    }

    /**
     * Null or blank slugs are dropped without emitting.
     */
    private fun emitSlug(slug: String?) {
        slug?.takeIf { it.isNotBlank() }?.let { slugEvents.tryEmit(it) }
    }

    /**
     * Does nothing if the banner was already cleared, for example by dismissPendingAuthorization.
     */
    private fun openPendingCallToActionAfterAuthorization() {
        viewModelScope.launch {
            val banner = pendingBanner ?: return@launch
            // Wait until the user is authorized, then use the account that came with it.
            val (_, account) = combine(
                userUseCase.isAuthorizedFlow(),
                accountUseCase.observeAccount()
            ) { isAuthorized, account -> isAuthorized to account }
                .filter { it.first }
                .first()
            pendingBanner = null
            emitSlug(
                resolveProductId(
                    banner = banner,
                    account = account
                )
            )
        }
    }

    /**
     * A non-blank iptvLogin and a non-blank username both count; with both, or with only a
     * username, the OTT product URL is used, with only iptvLogin the IPTV URL, and with neither an
     * empty string, which emitSlug then drops. A missing product also gives an empty string.
     */
    private fun resolveProductId(banner: CallToActionBanner, account: AccountItem?): String {
        val logined = (account?.iptvLogin?.isNotBlank() == true)
        val ottAuthorized = (account?.username?.isNotBlank() == true)
        return when {
            logined && ottAuthorized -> banner.ottProduct?.url
            logined -> banner.iptvProduct?.url
            ottAuthorized -> banner.ottProduct?.url
            else -> null
        }.orEmpty()
    }

    fun showAuthorizationDialog(data: AuthorizationDialogData) {
        authorizationDialogManager.show(data)
    }

    fun showWarning(message: String) {
        globalNotificationManager.displayNotification(
            GlobalNotificationUi(NotificationType.WARNING, message)
        )
    }

    /**
     * Stops the ticker and cancels the block-loading job. Page loads started with viewModelScope
     * end with the scope itself.
     */
    override fun onCleared() {
        super.onCleared()
        cardTickerManager.stop()
        jobRunner.cancelJob()
        activeJob?.cancel()
        activeJob = null
    }

    companion object {
        /**
         * compareAndSet lets only the first caller finish the span, even across threads. The
         * stuck_count tag is set only when stuckLogs is positive.
         */
        private fun finishSpanOnce(
            finished: AtomicBoolean,
            span: PerfSpan,
            status: PerfStatus,
            stuckLogs: Int = 0
        ) {
            if (!finished.compareAndSet(false, true)) return
            if (stuckLogs > 0) {
                span.setTag("stuck_count", stuckLogs.toString())
            }
            span.finish(status)
        }
    }

}

/*
 * Renders the details screen of an on-demand video from a VodContentState and sends user actions
 * back to the view model. initializeView must run first: it builds the holders, list layouts and
 * click handlers. renderState is not called in this class itself; it uses those holders to lay out
 * the blur, backdrop, logo, inline trailer preview, actor, trailer and recommendation lists, and
 * the rating and header actions. onViewLifecycleCreated collects view model flows while resumed,
 * which keeps the header's download, vote and favorite controls current, and it tracks one
 * content-opened analytics event. A MotionLayout transition sets the preview volume and a scroll
 * listener sets the opacity of H's background. The playerHidden flag, changed by the preview
 * player's callbacks, decides whether renderState may show the backdrop images.
 */
package com.talnemex.smartphone.screens.contentDetails

import android.os.Bundle
import android.text.Html
import android.text.SpannableString
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.mutableStateOf
import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.graphics.Insets
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.core.widget.NestedScrollView
import androidx.viewbinding.ViewBinding
import com.google.android.material.composethemeadapter.MdcTheme
import com.talnemex.analytics.Analytics
import com.talnemex.analytics.AnalyticsTracker
import com.talnemex.common.api.UserInfo
import com.talnemex.common.content.ContentIdentity
import com.talnemex.common.content.PlayableContent
import com.talnemex.common.content.accessability.WatchAvailabilityState
import com.talnemex.common.content.base.Person
import com.talnemex.common.content.base.WithAgeRestriction
import com.talnemex.common.content.base.WithEulaAcceptance
import com.talnemex.common.content.downloads.DownloadState
import com.talnemex.common.content.images.Image
import com.talnemex.common.content.isInappropriateWithAgeCheck
import com.talnemex.common.content.payments.base.ISubscribeHandler
import com.talnemex.common.content.recommendations.RecommendationsBlockItem
import com.talnemex.common.content.stream.PreviewItem
import com.talnemex.common.content.stream.trailer.TrailerItem
import com.talnemex.common.content.vod.VodContentState
import com.talnemex.common.features.contentDetails.VodContentDetailsViewModel
import com.talnemex.common.player.PlayerRequest
import com.talnemex.common.player.states.PlayerInitialContent
import com.talnemex.common.player.widgets.PlayerView
import com.talnemex.common.utils.LoadableData
import com.talnemex.difflist.DiffAdapter
import com.talnemex.kotlin.extensions.view.setPaddings
import com.talnemex.mvvm.base.MvvmBaseFragment
import com.talnemex.smartphone.screens.base.LocalRouter
import com.talnemex.smartphone.screens.base.MvvmDiFragment
import com.talnemex.smartphone.screens.channelDetails.IEulaAcceptanceFragment
import com.talnemex.smartphone.screens.common.CustomDialog
import com.talnemex.smartphone.screens.common.CustomDialogState
import com.talnemex.smartphone.screens.contentDetails.holders.ActorHolder
import com.talnemex.smartphone.screens.contentDetails.holders.ContentThumbnailHolder
import com.talnemex.smartphone.screens.contentDetails.holders.LandscapeEntitiesBlockHolder
import com.talnemex.smartphone.screens.contentDetails.holders.VodContentDescriptionHolder
import com.talnemex.smartphone.screens.contentDetails.holders.VodDetailsHeaderHolder
import com.talnemex.smartphone.screens.contentDetails.holders.VodRatingsHolder
import com.talnemex.smartphone.screens.main.MainActivity
import com.talnemex.smartphone.screens.payments.base.ISubscribeFragment
import com.talnemex.smartphone.screens.player.compose.LocalActivity
import com.talnemex.smartphone.util.ageRestrictionWatcher
import databinding.VodContentDetailsBinding
import decorations.SpacingItemDecoration
import helpers.LayoutManagers
import helpers.launchActionWithAccess
import kotlin.math.roundToInt
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.launch
import lists.setupDefaults
import res.Dimens
import res.IdRes
import res.Views
import spans.toSpannableString
import tracking.toMethod
import java.util.concurrent.TimeUnit

/**
 * The layout always inflates VodContentDetailsBinding, and VM is fixed to a
 * VodContentDetailsViewModel subtype. The ISubscribeFragment and IEulaAcceptanceFragment members
 * cast viewModel, so a VM that does not also implement ISubscribeHandler and WithEulaAcceptance
 * fails with a ClassCastException the first time they are read.
 */
abstract class VodContentDetailsFragment<B : ViewBinding, VM : VodContentDetailsViewModel<*>>(
    private val createExtraContentViewBinding: (LayoutInflater, ViewGroup?, Boolean) -> B,
    dataClass: KClass<VM>,
    createViewModel: MvvmBaseFragment<VodContentDetailsBinding, VM>.(Bundle?) -> VM
) : MvvmDiFragment<VodContentDetailsBinding, VM>(
    VodContentDetailsBinding::inflate,
    dataClass,
    createViewModel,
    true,
    true
), ISubscribeFragment, IEulaAcceptanceFragment {

    /**
     * Assigned in initializeView. Reading it earlier, for example from renderState or
     * updateDownloadAction, throws UninitializedPropertyAccessException.
     */
    protected lateinit var ratingsHolder: VodRatingsHolder

    protected lateinit var actionsHolder: VodDetailsHeaderHolder

    protected lateinit var descriptionHolder: VodContentDescriptionHolder

    private val authEnabled: Boolean = UserInfo.isAuthEnabled()

    override val toolbar: Toolbar? get() = binding.G

    override fun applySystemInsets(systemInsets: Insets) {
        binding.G.setPaddings(top = systemInsets.top)
        super.applySystemInsets(systemInsets)
    }

    /**
     * This value is read only when initializeView builds the description holder, after
     * construction is done. So a subclass can override it with a plain value, and later changes
     * have no effect on a holder that already exists.
     */
    open val isDescriptionExpanded: Boolean = false

    override val eulaAcceptance: WithEulaAcceptance
        get() = viewModel as WithEulaAcceptance

    override val subscribeHandler: ISubscribeHandler
        get() = viewModel as ISubscribeHandler

    /**
     * Each call sets H's background alpha back to 0 and installs a new scroll listener, so the
     * alpha comes back only on the next scroll event.
     */
    protected fun renderState(state: VodContentState) {
        binding.H.background.alpha = 0
        renderAvailabilityState(state.identity, state.availability, state.watchedBefore)
        binding.E.text = buildMetaLine(state)
        descriptionHolder.bind(buildDescription(state).toString(), state.vodInfo)

        val vodInfo = state.vodInfo
        // Blur is applied only when playableInfo is present, flagged as inappropriate, and the age
        // restriction is not yet confirmed. A null playableInfo gives no blur because of the ==
        // true check.
        val requiresBlur = state.playableInfo?.isInappropriateWithAgeCheck == true
                && !state.availability.ageRestrictionConfirmed
        binding.e.setBlurred(requiresBlur)
        binding.w.setBlurred(requiresBlur)

        // A 2:3 backdrop is enough by itself, but a 16:9 backdrop counts only when a trailer also
        // exists. For example, only a 16:9 image with no trailer gives hasBackground false, so the
        // card image in w is used instead.
        val isBackground2By3 = vodInfo.contentBackground2By3 != null
        val isBackground16by9 = vodInfo.contentBackground16By9 != null
                && vodInfo.trailer != null
        val hasBackground = isBackground2By3 || isBackground16by9
        // Without playerHidden, exactly one of e and w is visible. While the preview plays, both
        // are hidden; isInvisible keeps their layout space.
        binding.e.isInvisible = !hasBackground || playerHidden
        binding.w.isInvisible = hasBackground || playerHidden

        // The logo is shown only together with a backdrop. Otherwise the plain name goes into F.
        val hasLogo = vodInfo.contentLogo != null && hasBackground
        binding.k.isVisible = hasLogo
        binding.F.isVisible = !hasLogo
        if (hasLogo) {
            binding.k.setAction(vodInfo.contentLogo)
        } else {
            binding.F.text = vodInfo.name
        }

        // While the preview is playing, the image and ratio setup is skipped entirely.
        // openPlayerPaused restores visibility later.
        if (!playerHidden) {
            if (hasBackground) {
                if (isBackground2By3) {
                    (binding.e.layoutParams as ConstraintLayout.LayoutParams).dimensionRatio = "2:3"
                    binding.e.scaleX = 1.0f
                    binding.e.scaleY = 1.0f
                    binding.e.setAction(vodInfo.contentBackground2By3)
                } else {
                    // A 16:9 background is zoomed in to fill the 4:3 frame.
                    (binding.e.layoutParams as ConstraintLayout.LayoutParams).dimensionRatio = "4:3"
                    binding.e.scaleX = 2.2f
                    binding.e.scaleY = 2.2f
                    binding.e.setAction(vodInfo.contentBackground16By9)
                }
            } else {
                // The card ratio is chosen only while w has no image yet, so later renders do not
                // resize it. Examples: declared 4:3 and 5:4 with no trailer URL gives the 4:3 key;
                // declared 5:4 only with a trailer URL gives the 16:9 key; no 4:3 and no trailer
                // URL gives the 5:4 key even if 5:4 was not declared. Null contentCards leaves
                // both ratios unchanged.
                if (!binding.w.hasImage()) {
                    val aspectRatio = vodInfo.contentCards
                        ?.declaredAspectRatios()
                        ?.let { ratios ->
                            when {
                                Image.AspectRatio.R16X9 in ratios -> Image.AspectRatio.R16X9.key
                                state.trailerStream?.url == null -> {
                                    if (Image.AspectRatio.R4X3 in ratios)
                                        Image.AspectRatio.R4X3.key
                                    else Image.AspectRatio.R5X4.key
                                }
                                else -> Image.AspectRatio.R16X9.key
                            }
                        }
                    aspectRatio?.let {
                        (binding.w.layoutParams as ConstraintLayout.LayoutParams).dimensionRatio = it
                        (binding.x.layoutParams as ConstraintLayout.LayoutParams).dimensionRatio = it
                    }
                }
                binding.w.setAction(vodInfo.contentCards)
            }
        }

        attachScrollListener()
        // Every transition callback passes the current progress to applyVolume. When a transition
        // completes at progress 0, the scroll listener is attached again through post, so this
        // happens on a later pass of the message loop rather than inside the callback.
        binding.u.setTransitionListener(object : MotionLayout.TransitionListener {
            override fun onTransitionCompleted(layout: MotionLayout?, currentId: Int) {
                layout?.progress?.let(::applyVolume)
                if (layout?.progress == 0f) {
                    binding.C.post { attachScrollListener() }
                }
            }

            override fun onTransitionChange(
                layout: MotionLayout?,
                startId: Int,
                endId: Int,
                progress: Float
            ) {
                applyVolume(progress)
            }

            override fun onTransitionStarted(
                layout: MotionLayout?,
                startId: Int,
                endId: Int
            ) {
                layout?.progress?.let(::applyVolume)
            }

            override fun onTransitionTrigger(
                layout: MotionLayout?,
                triggerId: Int,
                positive: Boolean,
                progress: Float
            ) {
                applyVolume(progress)
            }

        })
        // The preview is started only after the age restriction is confirmed and a trailer stream
        // exists. Each render sets the listener again and calls startPreview again. The duration
        // argument is 20 seconds converted to 20000 ms.
        if (state.availability.ageRestrictionConfirmed) {
            state.trailerStream?.let {
                binding.I.setListener(object : PlayerView.PlayerListener {
                    override fun onReady() {
                    }

                    // The inverted arguments are intended: resuming playback calls
                    // openPlayerPaused(false), which sets playerHidden to true and hides both
                    // images.
                    override fun onResumed() {
                        openPlayerPaused(false)
                    }

                    override fun onPaused() {
                        openPlayerPaused(true)
                    }

                    override fun onStopped() {
                    }

                    override fun onFirstFrame() {
                    }
                })
                binding.I.startPreview(
                    PreviewItem(state.identity.id, it),
                    TimeUnit.SECONDS.toMillis(20).toInt(),
                    true
                )
            }
        }

        // An empty list hides d and c and skips setItems, so the adapter keeps its previous items,
        // now hidden.
        val actors = state.vodInfo.actors
        binding.d.isVisible = actors.isNotEmpty()
        binding.c.isVisible = actors.isNotEmpty()
        if (actors.isNotEmpty()) {
            actorsAdapter.setItems(actors)
        }

        // Loading shows n and m and hides the list views. Loaded always hides n, and it shows m, o
        // and p only when at least one extra video exists.
        state.vodExtraInfo.extraVideos.let { extraVideos ->
            when (extraVideos) {
                is LoadableData.Loading -> {
                    binding.n.visibility = android.view.View.VISIBLE
                    binding.m.visibility = android.view.View.VISIBLE
                    binding.o.visibility = android.view.View.GONE
                    binding.p.visibility = android.view.View.GONE
                }

                is LoadableData.Loaded -> {
                    binding.n.visibility = android.view.View.GONE
                    val trailersVisibility =
                        if (extraVideos.data.isNotEmpty()) android.view.View.VISIBLE else android.view.View.GONE
                    binding.m.visibility = trailersVisibility
                    binding.o.visibility = trailersVisibility
                    binding.p.visibility = trailersVisibility
                    if (extraVideos.data.isNotEmpty()) {
                        extraVideosAdapter.setItems(extraVideos.data)
                    }
                }
            }
        }

        // The whole recommendation block is passed as a one-element list, so the recycler shows it
        // as a single block row.
        state.recommendationBlock.let { block ->
            when (block) {
                is LoadableData.Loading -> {
                    binding.z.visibility = android.view.View.VISIBLE
                    binding.A.visibility = android.view.View.VISIBLE
                    binding.B.visibility = android.view.View.GONE
                }

                is LoadableData.Loaded -> {
                    binding.z.visibility = android.view.View.GONE
                    val contentVisibility =
                        if (block.data.items.isNotEmpty()) android.view.View.VISIBLE else android.view.View.GONE
                    binding.A.visibility = contentVisibility
                    binding.B.visibility = contentVisibility
                    if (block.data.items.isNotEmpty()) {
                        recommendationsAdapter.setItems(listOf(block.data))
                    }
                }
            }
        }
        ratingsHolder.bind(state.vodInfo)
        // Called last, so the download action reflects the state handler's current value even
        // without a download-map emission.
        updateDownloadAction()
    }

    abstract fun onDownloadStateChanged(
        downloadState: DownloadState,
        availability: WatchAvailabilityState
    )

    /**
     * The composable content is set again on every render. O1() is cast to MainActivity, which
     * throws if the result is any other type.
     */
    private fun renderAvailabilityState(
        contentIdentity: ContentIdentity,
        state: WatchAvailabilityState,
        watchedBefore: Boolean
    ) {
        binding.j.setContent {
            AvailabilityBadge(state)
        }
        binding.i.setContent {
            CompositionLocalProvider(
                LocalActivity provides (O1() as MainActivity),
                LocalRouter provides router,
            ) {
                WatchAvailabilityContent(
                    this@VodContentDetailsFragment,
                    state,
                    contentIdentity,
                    watchedBefore
                )
            }
        }
    }

    /**
     * True while the inline preview is playing. renderState reads it to keep backdrop images
     * hidden and to skip image setup.
     */
    private var playerHidden = false

    /**
     * Missing parts are dropped rather than left blank. For example, genres [Drama, Crime], no
     * countries and year 2019 give "Drama | 2019"; all three missing give an empty string.
     */
    private fun buildMetaLine(state: VodContentState): String {
        val info = state.vodInfo
        return listOfNotNull(
            info.genres.firstOrNull(),
            info.countries.firstOrNull(),
            info.productionYear?.toString()
        ).joinToString(" | ")
    }

    /**
     * A blank or whitespace-only HTML description, or a null result from fromHtml, gives an empty
     * SpannableString. renderState passes only its string form on.
     */
    private fun buildDescription(state: VodContentState): SpannableString {
        return state.vodInfo.descriptionHtml
            .takeIf { it.isNotBlank() }
            ?.let { Html.fromHtml(it)?.toSpannableString() }
            ?: SpannableString("")
    }

    private fun createPlayerRequest(): PlayerRequest {
        return PlayerRequest(
            PlayerInitialContent.Content(viewModel.playableContent),
            viewModel.relatedContentContext,
            true
        )
    }

    /**
     * The inline preview is set inactive before the player request is posted, so it is not left
     * active behind the full player.
     */
    private fun openPlayer(request: PlayerRequest) {
        binding.I.setActive(false)
        router.postEvent(request)
    }

    /**
     * paused true sets playerHidden to false and shows the image picked by the same backdrop rule
     * as renderState. If no VodContentState is held yet, hasBackground is false, so w is shown.
     * paused false hides both images.
     */
    private fun openPlayerPaused(paused: Boolean) {
        playerHidden = !paused
        val vodInfo = (viewModel.stateHandler.value as VodContentState?)?.vodInfo
        val hasBackground = vodInfo != null && (vodInfo.contentBackground2By3 != null ||
                (vodInfo.contentBackground16By9 != null && vodInfo.trailer != null))
        binding.w.isInvisible = hasBackground || !paused
        binding.e.isInvisible = !hasBackground || !paused
        binding.u.n0(IdRes.previewTransition).F(!paused)
    }

    override val isInsetsEnabled = false

    /**
     * Compose state read by the dialog host set up in initializeView. It is written by the
     * age-restriction watcher and by the subscribe dialogs; null means no dialog is shown.
     */
    private val subscribeState = mutableStateOf<CustomDialogState?>(null)

    override fun onStart(isViewShown: Boolean) {
        super.onStart(isViewShown)
        // The watcher is started only when the view is shown. States that are not VodContentState
        // map to a null playableInfo.
        if (isViewShown) {
            ageRestrictionWatcher(
                viewModel.stateHandler.flow.map { (it as? VodContentState)?.playableInfo },
                viewModel as WithAgeRestriction
            ) {
                subscribeState.value = it
            }
        }
    }

    override fun onViewLifecycleCreated() {
        super.onViewLifecycleCreated()
        observeSubscribeDialogs(this, { subscribeState.value = it })

        collectEulaFlows(this)

        // first() suspends until the first state that is a VodContentState with non-null
        // playableContent. The event is therefore tracked at most once per view lifecycle, and not
        // at all if the scope is cancelled first.
        viewLifecycleScope.launch {
            val contentInfo: PlayableContent = viewModel.stateHandler.flow
                .mapNotNull { (it as? VodContentState)?.playableContent }
                .first()
            AnalyticsTracker.track(
                Analytics.contentOpened(
                    contentInfo.identity.type.toMethod(),
                    contentInfo.slug
                )
            )
        }
        // If mainActivity is null, this collector is never registered. The download-map collector
        // below still refreshes the download action.
        mainActivity?.playerStateFlow?.collectWhenResumed {
            updateDownloadAction()
        }
        viewModel.downloadContentHandler.downloadInfoMap.collectWhenResumed {
            updateDownloadAction()
        }
        viewModel.voteContentHandler.vote.collectWhenResumed {
            actionsHolder.updateVote(it)
        }
        viewModel.favoriteContentHandler.isFavoriteFlow.collectWhenResumed {
            actionsHolder.updateFavorite(it)
        }
    }

    override fun g1() {
        super.g1()
        binding.u.D0()
    }

    /**
     * The preview volume starts at 0, so it stays silent until applyVolume receives progress above
     * 0.7.
     */
    override fun initializeView(savedInstanceState: Bundle?) {
        super.initializeView(savedInstanceState)
        binding.u.n0(IdRes.previewTransition).F(false)
        binding.I.setVolume(0f)
        // The click reads the current state when tapped. With no state or no trailer, the tap does
        // nothing.
        binding.q.setOnClickListener {
            (viewModel.stateHandler.value as VodContentState?)?.vodInfo?.trailer?.let {
                openPlayer(
                    PlayerRequest(
                        PlayerInitialContent.Trailer(it.parentIdentity, it.id),
                        isPreview = true
                    )
                )
            }
        }
        // The actor and extra-video lists are horizontal with item spacing. The recommendations
        // list uses the block layout without spacing.
        with(binding.c) {
            layoutManager = LayoutManagers.horizontal(context)
            setupDefaults()
            SpacingItemDecoration.attach(this, resources.getDimensionPixelSize(Dimens.listItemSpacing))
            adapter = actorsAdapter
        }
        with(binding.o) {
            layoutManager = LayoutManagers.horizontal(context)
            setupDefaults()
            SpacingItemDecoration.attach(this, resources.getDimensionPixelSize(Dimens.listItemSpacing))
            adapter = extraVideosAdapter
        }
        with(binding.B) {
            layoutManager = LayoutManagers.blocks(context)
            setupDefaults()
            adapter = recommendationsAdapter
        }

        binding.h.setContent {
            MdcTheme {
                subscribeState.value?.let { CustomDialog(it) }
            }
        }

        // The holders must be created here, before any renderState or updateDownloadAction call
        // reads them. The header holder's callbacks go straight to the view model's favorite,
        // vote, access and download handlers.
        ratingsHolder = VodRatingsHolder(binding.y)
        actionsHolder = VodDetailsHeaderHolder(
            binding.b,
            { viewModel.favoriteContentHandler.addToFavorites() },
            { viewModel.favoriteContentHandler.removeFromFavorites() },
            { viewModel.voteContentHandler.toggleVoteUp() },
            { viewModel.voteContentHandler.toggleVoteDown() },
            { action -> launchActionWithAccess(action) },
            { viewModel.onDownloadClick() }
        )
        descriptionHolder = VodContentDescriptionHolder(
            binding.l,
            isDescriptionExpanded
        )
    }

    // The preview volume fades in over the last 30% of the collapse transition.
    private fun applyVolume(value: Float) {
        val volume = if (value > 0.7f) (value - 0.7f) / (1 - 0.7f) else 0f
        binding.I.setVolume(volume)
    }

    // The toolbar background becomes more opaque as the content is scrolled.
    private fun attachScrollListener() {
        binding.C.setOnScrollChangeListener { _: NestedScrollView, _: Int, scrollY: Int, _: Int, _: Int ->
            val alpha = scrollY.takeIf { it != 0 }
                ?.run { ((scrollY / resources.displayMetrics.density) + 120).roundToInt() }
                ?.coerceIn(120, 255)
                ?: 0
            binding.H.background.alpha = alpha
        }
    }

    /**
     * The adapters are created when the fragment is constructed. Their click lambdas read router
     * only when an item is tapped.
     */
    private val actorsAdapter = DiffAdapter.create {
        register<Person>(Views.itemPerson, true) { itemView ->
            ActorHolder(itemView) { person -> router.navigateToPerson(person) }
        }
    }

    private val recommendationsAdapter = DiffAdapter.create {
        register<RecommendationsBlockItem>(Views.itemRecommendationsBlock, true) { itemView ->
            LandscapeEntitiesBlockHolder(itemView) { content -> router.navigateToContent(content) }
        }
    }

    /**
     * Tapping a trailer thumbnail opens the full player through the same path as the q button,
     * which also sets the inline preview inactive.
     */
    private val extraVideosAdapter = DiffAdapter.create {
        register<TrailerItem>(Views.itemTrailer, false) { itemView ->
            ContentThumbnailHolder(itemView) { trailer ->
                openPlayer(
                    PlayerRequest(
                        PlayerInitialContent.Trailer(trailer.parentIdentity, trailer.id),
                        isPreview = true
                    )
                )
            }
        }
    }

    /**
     * A lambda property, so calls such as updateDownloadAction() invoke it. It must run after
     * initializeView because it reads actionsHolder. The download info is looked up by content id;
     * a null map or a missing entry gives null. canBeDownloaded is false when there is no
     * VodContentState or no item. The allowed flag and the availability are passed on even when
     * null.
     */
    private val updateDownloadAction: () -> Unit = {
        val holder = actionsHolder
        val downloadInfo = viewModel.downloadContentHandler.downloadInfoMap.value?.get(viewModel.contentIdentity.id)
        val state = viewModel.stateHandler.value as VodContentState?
        val canBeDownloaded = state?.item?.let {
            viewModel.downloadContentHandler.canBeDownloaded(
                it,
                downloadInfo?.accessItem?.allowed
            )
        } == true
        holder.updateDownloadState(
            DownloadState(canBeDownloaded, downloadInfo),
            (viewModel.stateHandler.value as VodContentState?)?.availability
        )
    }

    companion object
}

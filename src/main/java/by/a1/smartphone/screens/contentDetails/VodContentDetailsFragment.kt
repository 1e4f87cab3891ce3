/*
 * Shows the detail screen for one video-on-demand item and keeps it in step with the view model
 * held in data. initializeView sets up the three recycler views, the dialog host and the header,
 * description and ratings holders before any state arrives. renderState then fills the shared
 * layout from a VodContentState: posters, title or logo, description, actors, extra videos,
 * recommendations, ratings and the download row. onViewLifecycleCreated sends one page-opened
 * analytics event and re-runs updateDownload whenever download, vote or favorite data change. A
 * MotionLayout transition is enabled only after the trailer's first frame; its progress sets the
 * trailer's volume, while scrolling fades in the toolbar background.
 */
package by.a1.smartphone.screens.contentDetails

import android.os.Bundle
import android.text.Html
import android.text.SpannableString
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.compose.runtime.CompositionLocalProvider
import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.graphics.Insets
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.core.widget.NestedScrollView
import androidx.viewbinding.ViewBinding
import by.a1.common.api.UserInfo
import by.a1.common.api.websocket.model.ContentMessage
import by.a1.common.content.CardsType
import by.a1.common.content.ContentIdentity
import by.a1.common.content.PlayableContent
import by.a1.common.content.accessability.WatchAvailabilityState
import by.a1.common.cleanarchitecture.domain.model.person.PersonItem
import by.a1.common.content.base.WithEulaAcceptance
import by.a1.common.content.contentDetails.ContentState
import by.a1.common.content.downloads.DownloadState
import by.a1.common.content.images.Image
import by.a1.common.content.isInappropriateWithAgeCheck
import by.a1.common.content.payments.base.ISubscribeHandler
import by.a1.common.content.recommendations.RecommendationsBlockItem
import by.a1.common.content.stream.PreviewItem
import by.a1.common.content.stream.trailer.TrailerItem
import by.a1.common.content.vod.VodContentState
import by.a1.common.features.analytics.toAnalyticsResourceType
import by.a1.common.features.contentDetails.VodContentDetailsViewModel
import by.a1.common.features.screensharing.ScreenSharingHelper
import by.a1.common.player.PlayerOverlayArguments
import by.a1.common.player.legacy.widgets.PlayerView
import by.a1.common.player.player.BasePlayer
import by.a1.common.player.states.PlayerInitialContent
import by.a1.common.utils.LoadingOrContent
import by.a1.smartphone.R
import by.a1.smartphone.databinding.FragmentVodContentDetailsBinding
import by.a1.smartphone.databinding.ItemActorBinding
import by.a1.smartphone.databinding.ItemBlockBinding
import by.a1.smartphone.screens.base.ActivityDelegate
import by.a1.smartphone.screens.base.MvvmDiFragment
import by.a1.smartphone.screens.base.LocalRouter
import by.a1.smartphone.screens.blocks.banners.BlockViewHolder
import by.a1.smartphone.screens.cards.CardsFragmentArgs
import by.a1.smartphone.screens.channelDetails.IEulaAcceptanceFragment
import by.a1.smartphone.screens.contentDetails.holders.ActorViewHolder
import by.a1.smartphone.screens.contentDetails.holders.RatingsViewHolder
import by.a1.smartphone.screens.contentDetails.holders.VodContentDescriptionHolder
import by.a1.smartphone.screens.contentDetails.holders.VodDetailsHeaderHolder
import by.a1.smartphone.screens.createHorizontalCardsAdapter
import by.a1.smartphone.screens.main.MainActivity
import by.a1.smartphone.screens.payments.base.ISubscribeFragment
import by.a1.smartphone.screens.persons.PersonFragmentArgs
import by.a1.smartphone.screens.playerNew.state.MinimizableState
import by.a1.smartphone.screens.playerNew.components.LocalActivity
import by.a1.smartphone.screens.playerNew.state.PlayerOverlayState
import by.a1.smartphone.screens.setWidthByColumnCount
import by.a1.smartphone.util.ageRestrictionWatcher
import by.a1.smartphone.util.details.DetailsUtils
import by.a1.smartphone.util.details.runIfAuthorizedOrSignIn
import com.google.android.material.composethemeadapter.MdcTheme
import com.talnemex.analytics.Analytics
import com.talnemex.analytics.eventPageOpened
import com.talnemex.difflist.DiffAdapter
import com.talnemex.kotlin.extensions.core.linkifyUrls
import com.talnemex.kotlin.extensions.recyclerview.decorations.SimpleItemDecorator
import com.talnemex.kotlin.extensions.recyclerview.disableDefaultChangeAnimation
import com.talnemex.kotlin.extensions.view.setSomePaddings
import com.talnemex.mvvm.base.MvvmBaseFragment
import java.util.concurrent.TimeUnit
import kotlin.LazyThreadSafetyMode
import kotlin.math.roundToInt
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.launch

/**
 * Generic over an extra binding type T and a view model type V. The base fragment gets the outer
 * binding inflater, the view-model class and its factory. Subclasses provide these through the
 * constructor and decide what a download tap does.
 */
abstract class VodContentDetailsFragment<T: ViewBinding, V: VodContentDetailsViewModel<*>> (
    private val createExtraContentViewBinding: (LayoutInflater, ViewGroup, Boolean) -> T,
    dataClass: KClass<V>,
    createViewModel: (MvvmBaseFragment<FragmentVodContentDetailsBinding, V>, Bundle?) -> V
) : MvvmDiFragment<FragmentVodContentDetailsBinding, V>(
    FragmentVodContentDetailsBinding::inflate,
    dataClass,
    createViewModel,
    true,
    true
),
    ISubscribeFragment,
    IEulaAcceptanceFragment {

    /**
     * Both this and eulaViewModel return the same view model instance, so V must implement the
     * subscription and EULA contracts for the two mixed-in fragment interfaces.
     */
    override val subscribeHandler: ISubscribeHandler
        get() = data

    override val eulaViewModel: WithEulaAcceptance
        get() = data

    /**
     * Assigned in initializeView. updateDownload and renderState both use it, so running either
     * before initializeView throws UninitializedPropertyAccessException.
     */
    internal lateinit var actionsHolder: VodDetailsHeaderHolder
    private lateinit var descriptionHolder: VodContentDescriptionHolder
    private lateinit var ratingsHolder: RatingsViewHolder
    /**
     * Set by changePosterVisibility once the trailer shows a frame. While true, renderState keeps
     * the player poster hidden and skips all poster loading and aspect-ratio setup.
     */
    private var firstFrameShown = false
    /**
     * Read once in initializeView, when the description holder is built, so a subclass override
     * must already hold its final value by then.
     */
    open val isDescriptionCollapsible: Boolean = false
    /**
     * Evaluated once, when the fragment object is constructed, and not read again afterwards.
     */
    internal val isAuthEnabled: Boolean = UserInfo.isAuthEnabled()

    val outerBinding: FragmentVodContentDetailsBinding
        get() = binding

    override val toolbar: Toolbar?
        get() = binding.toolbar

    /**
     * Returns the motion layout to its start state each time the screen resumes. The
     * age-restriction watcher is only restarted here if the restriction was already confirmed; the
     * first watcher is started in onStart.
     */
    override fun onResume() {
        super.onResume()
        binding.motionLayout.transitionToStart()
        ActivityDelegate.getMainActivity(this)?.mainViewModel?.resetBottomNavVisibility()
        if (data.ageRestrictionWasConfirmed) {
            ageRestrictionWatcher(data.stateHandler.contentFlow.map { it?.availability }, data) { state ->
                state?.let { data.showDialog(it) }
            }
        }
    }

    /**
     * Pushes the toolbar below the status bar by padding its top with the inset. This goes with
     * useStatusBarPadding returning false.
     */
    override fun onInsetsUpdate(systemInsets: Insets) {
        binding.toolbar.setSomePaddings(top = systemInsets.top)
        super.onInsetsUpdate(systemInsets)
    }

    override fun initializeView(savedBundle: Bundle?) {
        super.initializeView(savedBundle)
        // The downward transition stays disabled until a trailer frame is on screen.
        // changePosterVisibility turns it on and off, and the trailer view starts invisible in the
        // start constraint set.
        binding.motionLayout.getTransition(R.id.transitionDown).setEnabled(false)
        setVisibilityVodTrailerView(false)

        binding.fullscreenIcon.setOnClickListener {
            // Opens the current trailer full screen in the player overlay with autoplay. If the
            // content has no vodInfo or no trailer yet, the tap does nothing.
            data.stateHandler.content
                ?.vodInfo
                ?.trailer
                ?.let {
                    showPlayerOverlay(
                        PlayerOverlayArguments(
                            initialContent = PlayerInitialContent.Trailer(it.parentIdentity, it.id),
                            autoplay = true
                        )
                    )
                }
        }
        binding.actorsRecyclerView.apply {
            layoutManager = DetailsUtils.horizontalLayoutManager(context)
            disableDefaultChangeAnimation()
            // Adds uniform spacing between horizontal actor cards, sized by the text_padding
            // dimension. The extra-videos list below uses the same spacing.
            SimpleItemDecorator.setTo(this, resources.getDimensionPixelSize(R.dimen.text_padding))
            adapter = actorsAdapter
        }
        binding.extraVideosRecyclerView.apply {
            layoutManager = DetailsUtils.horizontalLayoutManager(context)
            disableDefaultChangeAnimation()
            SimpleItemDecorator.setTo(this, resources.getDimensionPixelSize(R.dimen.text_padding))
            adapter = extraVideosAdapter
        }

        binding.recommendationsRecyclerView.apply {
            layoutManager = DetailsUtils.verticalLayoutManager(context)
            disableDefaultChangeAnimation()
            this.adapter = recommendationsAdapter
        }
        // Hosts the view model's dialog state in a Compose view, so dialogs appear in whatever the
        // dialogState holds.
        binding.composeAlertDialog.setContent {
            MdcTheme {
                VodDialogContent(data.dialogState)
            }
        }
        ratingsHolder = RatingsViewHolder(binding.ratingsRow)
        // Each action in the header row is forwarded to a handler on the view model; the sign-in
        // gate uses runIfAuthorizedOrSignIn. A download tap is passed to the subclass through
        // onDownloadClick.
        actionsHolder = VodDetailsHeaderHolder(
            isVisibleScreenSharing = data.screenSharingIsEnable(),
            actionsRowBinding = binding.actionsRow,
            addToBookmarks = { data.favoriteHandler.addToFavorites() },
            removeFromBookmarks = { data.favoriteHandler.removeFromFavorites() },
            voteUp = { data.voteHandler.toggleVoteUp() },
            voteDown = { data.voteHandler.toggleVoteDown() },
            runIfAuthorizedOrSignIn = { action ->
                runIfAuthorizedOrSignIn(action)
            },
            screenSharingHelper = screenSharingHelper,
        ) { downloadState, watchAvailabilityState ->
            onDownloadClick(downloadState, watchAvailabilityState)
        }
        descriptionHolder = VodContentDescriptionHolder(
            binding.desc, isDescriptionCollapsible
        )
    }

    override fun onViewLifecycleCreated() {
        super.onViewLifecycleCreated()
        // Shows a dialog for each non-null state from the subscription flows; null states are
        // ignored.
        collectSubscribeFlows({ state ->
            state?.let { data.showDialog(it) }
        })
        collectEulaFlows()
        // Waits for the first state that carries playable content, then sends one page-opened
        // event built from its type and slug. first() stops collecting after that, so later states
        // send nothing. If no such state ever arrives, the coroutine just waits until viewScope
        // ends.
        viewScope.launch {
            data
                .stateHandler
                .contentFlow
                .mapNotNull {
                    it.playableInfo?.content
                }
                .first()
                .let { content ->
                    Analytics.sendEvent(
                        eventPageOpened(content.identity.type.toAnalyticsResourceType(), content.slug)
                    )
                }
        }
        // Releases the shared player whenever the overlay player becomes hidden. This stops
        // playback that the overlay left behind.
        activity?.overlayPlayerState?.collectWhenResumed { overlayState ->
            if (overlayState.minimizableState is MinimizableState.Hidden) BasePlayer.release()
        }
        // All three flows ignore the emitted value and call updateDownload. It rebuilds the
        // download row from the current handler values, so the order of emissions does not matter.
        data.downloadHandler.downloadInfoMap.collectWhenResumed {
            updateDownload()
        }
        data.voteHandler.vote.collectWhenResumed {
            updateDownload()
        }
        data.favoriteHandler.isFavoriteFlow.collectWhenResumed {
            updateDownload()
        }
    }

    /**
     * On the first start the age-restriction watcher is begun. On later starts, if the restriction
     * was confirmed before, the confirmation is re-applied on the view model instead.
     */
    override fun onStart(isFirstTime: Boolean) {
        super.onStart(isFirstTime)
        if (isFirstTime) {
            ageRestrictionWatcher(data.stateHandler.contentFlow.map { it?.availability }, data) { state ->
                state?.let { data.showDialog(it) }
            }
        } else if (data.ageRestrictionWasConfirmed) {
            data.ageConfirmed()
        }
    }

    fun renderState(state: VodContentState) {
        with(binding) {
            // Makes the toolbar background fully transparent on every render. The scroll listener
            // installed below raises the alpha again on the next scroll.
            toolbarBackground.background.alpha = 0
            renderAvailabilityState(
                identity = state.identity,
                availability = state.availability,
                watchedBefore = state.watchedBefore,
            )
            subtitle.text = getSubtitle(state)
            val description = getDescription(state)
            descriptionHolder.update(description, state.vodInfo)

            val vodInfo = state.vodInfo

            // Posters are blurred only when the content is age-inappropriate and the viewer has
            // not yet confirmed the age restriction. If playableInfo is null, they are not
            // blurred.
            val isInappropriate =
                state.playableInfo?.isInappropriateWithAgeCheck() == true && !state.availability.ageRestrictionConfirmed
            backgroundPoster.isBlurred = isInappropriate
            playerPoster.isBlurred = isInappropriate

            // Because && binds tighter than ||, this is true when a 2:3 background exists, or when
            // a 16:9 background exists together with a trailer. For example, a 16:9 URL with no
            // trailer gives false, so the card image in playerPoster is used instead.
            val isBackgroundExists =
                (vodInfo.contentBackground2By3Url != null || vodInfo.contentBackground16By9Url != null && vodInfo.trailer != null)
            // The logo replaces the text title only when a background image is also shown.
            val isContentLogoExists =
                vodInfo.contentLogoUrl != null && isBackgroundExists

            // The small player poster is hidden when the large background poster is used, or once
            // the trailer is playing.
            playerPoster.isInvisible = isBackgroundExists || firstFrameShown

            contentLogo.isVisible = isContentLogoExists
            title.isVisible = !isContentLogoExists

            if (isContentLogoExists) {
                contentLogo.setImageSource(vodInfo.contentLogoUrl)
            } else {
                title.text = vodInfo.name
            }
            if (!firstFrameShown) {
                if (isBackgroundExists) {
                    // A 2:3 background is shown unscaled in a 2:3 box. A 16:9 background instead
                    // goes in a 4:3 box scaled 2.2 times on both axes, so it overflows and fills
                    // the box.
                    if (vodInfo.contentBackground2By3Url != null) {
                        val params = backgroundPoster.layoutParams as ConstraintLayout.LayoutParams
                        params.dimensionRatio = "2:3"
                        backgroundPoster.scaleX = 1f
                        backgroundPoster.scaleY = 1f
                        backgroundPoster.setImageSource(vodInfo.contentBackground2By3Url)
                    } else {
                        val params = backgroundPoster.layoutParams as ConstraintLayout.LayoutParams
                        params.dimensionRatio = "4:3"
                        backgroundPoster.scaleX = 2.2f
                        backgroundPoster.scaleY = 2.2f
                        backgroundPoster.setImageSource(vodInfo.contentBackground16By9Url)
                    }
                } else {
                    // The aspect ratio is chosen only before the poster has loaded, so later
                    // renders keep the first choice. For example, a card that declares only 4:3
                    // still gets 16:9 if a trailer stream URL exists. With no trailer it gets 4:3,
                    // and 5:4 is the fallback. If the URL gives no declared ratios, the layout is
                    // left unchanged.
                    if (!playerPoster.isLoaded) {
                        val aspectRatios = Image.fromUrl(vodInfo.contentCardsUrl)?.declaredAspectRatios()
                        if (aspectRatios != null) {
                            val aspectRatioKey = if (aspectRatios.contains(Image.AspectRatio.R16X9)) {
                                Image.AspectRatio.R16X9.key
                            } else if (state.trailerStream?.url != null) {
                                Image.AspectRatio.R16X9.key
                            } else if (aspectRatios.contains(Image.AspectRatio.R4X3)) {
                                Image.AspectRatio.R4X3.key
                            } else {
                                Image.AspectRatio.R5X4.key
                            }
                            run {
                                val params =
                                    playerPoster.layoutParams as ConstraintLayout.LayoutParams
                                params.dimensionRatio = aspectRatioKey
                            }
                            // The spacer gets the same ratio as the poster, so the content below
                            // starts exactly under the poster.
                            run {
                                val params =
                                    posterSpacer.layoutParams as ConstraintLayout.LayoutParams
                                params.dimensionRatio = aspectRatioKey
                            }
                        }
                    }
                    // The card image is loaded on every render until the first trailer frame,
                    // whether or not the ratio was set above.
                    playerPoster.setImageSource(vodInfo.contentCardsUrl)
                }
            }

            // Prefers the playable content's id and API type, and falls back to vodInfo's id and
            // the identity's type key. A missing poster becomes an empty string and a missing
            // minimum age becomes 0.
            actionsHolder.setContentMessage(
                ContentMessage(
                    id = state.playableInfo?.content?.id ?: vodInfo.id,
                    title = vodInfo.name,
                    poster = vodInfo.posterUrl.orEmpty(),
                    type = state.playableInfo?.content?.type?.apiType ?: state.identity.type.key,
                    minimumAge = vodInfo.ratingItem?.minimumAge ?: 0
                )
            )

            // The scroll listener and the transition listener are replaced on every render rather
            // than added, so repeated renders do not stack listeners.
            setScrollContainerScrollListener()
            motionLayout.setTransitionListener(object : MotionLayout.TransitionListener {
                override fun onTransitionStarted(
                    motionLayout: MotionLayout?,
                    startId: Int,
                    endId: Int
                ) {
                    // Every transition callback turns the current progress into trailer volume
                    // through updatePlayerVolume. Dragging the layout therefore fades the sound in
                    // and out continuously.
                    motionLayout?.progress?.let(::updatePlayerVolume)
                }

                override fun onTransitionChange(
                    motionLayout: MotionLayout?,
                    startId: Int,
                    endId: Int,
                    progress: Float
                ) {
                    updatePlayerVolume(progress)
                }

                override fun onTransitionCompleted(motionLayout: MotionLayout?, currentId: Int) {
                    motionLayout?.progress?.let { progress ->
                        updatePlayerVolume(progress)
                        // Back at the start state, the scroll listener is installed again after
                        // the next layout pass via post.
                        if (progress == 0f) {
                            scrollContainer.post { setScrollContainerScrollListener() }
                        }
                    }
                }

                override fun onTransitionTrigger(
                    motionLayout: MotionLayout?,
                    triggerId: Int,
                    positive: Boolean,
                    progress: Float
                ) {
                    updatePlayerVolume(progress)
                }
            })
            // The trailer starts only after the age restriction is confirmed and a trailer stream
            // exists. Its first frame hides the posters and enables the transition; a stop shows
            // the posters again.
            if (state.availability.ageRestrictionConfirmed) {
                state.trailerStream?.let { stream ->
                    binding.vodTrailerView.setListener(object : PlayerView.IPlayerViewListener {
                        override fun onFirstFrameDisplayed() {
                            changePosterVisibility(isPosterVisible = false)
                        }

                        override fun onPlayerStopped() {
                            changePosterVisibility(isPosterVisible = true)
                        }

                        override fun onPlayerPause() {}
                        override fun onPLayerResumed() {}
                        override fun onRestartStream() {}

                    })
                    // The second argument is 20 seconds converted to milliseconds, which is 20000.
                    binding.vodTrailerView.startStream(
                        PreviewItem(state.identity.id, stream),
                        TimeUnit.SECONDS.toMillis(20).toInt(),
                        true
                    )
                }
            }

            // With no actors, the title and list are hidden and the adapter is not updated, so any
            // earlier items stay in it while hidden.
            val actors = state.vodInfo.actors
            binding.actorsTitle.isVisible = actors.isNotEmpty()
            binding.actorsRecyclerView.isVisible = actors.isNotEmpty()
            if (actors.isNotEmpty()) {
                actorsAdapter.showItems(actors)
            }

            // While loading, the section stays visible with only its spinner showing. When loaded,
            // a null or empty list hides the whole section; otherwise the list and title are
            // shown.
            when (val extraVideos = state.vodExtraInfo.extraVideos) {
                is LoadingOrContent.Content -> {
                    binding.extraVideosLoading.isVisible = false
                    val isEmpty = extraVideos.content.orEmpty().isEmpty()
                    binding.extraVideosLayout.isVisible = isEmpty.not()
                    binding.extraVideosRecyclerView.isVisible = isEmpty.not()
                    binding.extraVideosTitle.isVisible = isEmpty.not()
                    if (isEmpty.not()) {
                        extraVideosAdapter.showItems(extraVideos.content.orEmpty())
                    }
                }
                is LoadingOrContent.Loading -> {
                    binding.extraVideosLoading.isVisible = true
                    binding.extraVideosLayout.isVisible = true
                    binding.extraVideosRecyclerView.isVisible = false
                    binding.extraVideosTitle.isVisible = false
                }
            }

            when (val recommendationBlock = state.recommendationBlock) {
                is LoadingOrContent.Content -> {
                    binding.recommendationLoading.isVisible = false
                    // The section counts as empty when the block is null or has no items.
                    // Otherwise the adapter receives the single block as its only item, which
                    // BlockViewHolder renders.
                    val isEmpty = recommendationBlock.content?.items.orEmpty().isEmpty()
                    binding.recommendationsLayout.isVisible = isEmpty.not()
                    binding.recommendationsRecyclerView.isVisible = isEmpty.not()
                    if (isEmpty.not()) {
                        recommendationsAdapter.showItems(listOfNotNull(recommendationBlock.content))
                    }
                }
                is LoadingOrContent.Loading -> {
                    binding.recommendationLoading.isVisible = true
                    binding.recommendationsLayout.isVisible = true
                    binding.recommendationsRecyclerView.isVisible = false
                }
            }
            ratingsHolder.setRatingsState(state.vodInfo)
            updateDownload()
        }
    }

    private fun setScrollContainerScrollListener() {
        // Worked example: with density 2 and scrollY 100, alpha = 120 + 50 = 170. With scrollY 400
        // it would be 320, which is clamped to 255. At scrollY 0 the background goes fully
        // transparent, not back to 120.
        binding.scrollContainer.setOnScrollChangeListener(
            NestedScrollView.OnScrollChangeListener { _, _, scrollY, _, _ ->
                // Toolbar background fades in from initialAlpha as the content is scrolled
                val alpha = if (scrollY != 0) {
                    ((initialAlpha + scrollY / resources.displayMetrics.density).roundToInt())
                        .coerceIn(
                            initialAlpha,
                            255
                        )
                } else {
                    0
                }
                binding.toolbarBackground.background.alpha = alpha
            }
        )
    }

    private fun setVisibilityVodTrailerView(isVisible: Boolean) {
        // Changes visibility only in the start constraint set and re-applies that set, because
        // MotionLayout would otherwise override a plain view visibility change. If the set is
        // missing, nothing happens.
        binding.motionLayout.getConstraintSet(R.id.start)?.let { constraintSet ->
            constraintSet.setVisibility(
                R.id.vodTrailerView,
                if (isVisible) View.VISIBLE else View.INVISIBLE
            )
            binding.motionLayout.updateState(R.id.start, constraintSet)
        }
    }

    /**
     * This is the single switch between poster mode and trailer mode. It updates firstFrameShown,
     * both posters, whether the down transition may run, and the trailer's visibility in the start
     * state.
     */
    private fun changePosterVisibility(isPosterVisible: Boolean) {
        firstFrameShown = !isPosterVisible
        binding.playerPoster.visibility = if (isPosterVisible) View.VISIBLE else View.INVISIBLE
        binding.backgroundPoster.visibility = if (isPosterVisible) View.VISIBLE else View.INVISIBLE
        binding.motionLayout.getTransition(R.id.transitionDown).setEnabled(!isPosterVisible)
        setVisibilityVodTrailerView(!isPosterVisible)
    }

    /**
     * Trailer cards are sized to a column count from resources. Tapping one opens that trailer in
     * the player overlay with autoplay.
     */
    private val extraVideosAdapter: DiffAdapter = DiffAdapter.create {
        register(
            TrailerItem::class.java,
            R.layout.item_horizontal_trailer_card,
            defaultMaxRecycledViewCount,
            false,
            { _, view ->
                view.setWidthByColumnCount(R.integer.horizontal_trailer)
                ExtraVideoViewHolder(view) { trailer ->
                    showPlayerOverlay(
                        PlayerOverlayArguments(
                            initialContent = PlayerInitialContent.Trailer(trailer.parentIdentity, trailer.id),
                            autoplay = true
                        )
                    )
                }
            },
            null
        )
    }

    /**
     * Tapping a block header opens the full recommendations list for the current identity. Before
     * navigating, the trailer surface is destroyed and its view hidden. If the current state is
     * not a VodContentState, the tap does nothing.
     */
    private val recommendationsAdapter: DiffAdapter = DiffAdapter.create {
        register(
            RecommendationsBlockItem::class.java,
            R.layout.item_block,
            defaultMaxRecycledViewCount,
            true,
            { _, view ->
                BlockViewHolder(
                    ItemBlockBinding.bind(view),
                    createHorizontalCardsAdapter(router)
                ) { block ->
                    data.stateHandler.content.let { content ->
                        if (content is VodContentState) {
                            val identity = content.identity
                            binding.vodTrailerView.destroySurface()
                            binding.vodTrailerView.isInvisible = true
                            router.mainNavController.navigate(
                                R.id.actionCardsFragment,
                                CardsFragmentArgs(
                                    block.name,
                                    CardsType.ContentRecommendations(identity),
                                    block.cardsContext,
                                    block.contentTypes.toTypedArray(),
                                    isNavigationPage = false
                                ).toBundle()
                            )
                        }
                    }
                }
            },
            null
        )
    }

    /**
     * Rebuilds both Compose areas on every render and passes them the host activity and router.
     * The activity cast throws if the fragment is not hosted by MainActivity.
     */
    private fun renderAvailabilityState(
        identity: ContentIdentity,
        availability: WatchAvailabilityState,
        watchedBefore: Boolean
    ) {
        with(binding) {
            composeAvailabilityWarning.setContent {
                CompositionLocalProvider(
                    LocalActivity provides requireActivity() as MainActivity,
                    LocalRouter provides router
                ) {
                    VodAvailabilityWarningContent(this@VodContentDetailsFragment, availability).Content()
                }
            }
            composeAvailabilityButton.setContent {
                CompositionLocalProvider(
                    LocalActivity provides requireActivity() as MainActivity,
                    LocalRouter provides router
                ) {
                    AvailabilityContent(this@VodContentDetailsFragment, data, availability, identity, watchedBefore).Content()
                }
            }
        }
    }

    internal fun showPlayerOverlay(overlayArguments: PlayerOverlayArguments) {
        // The shared player is released before the overlay is shown, and the background poster is
        // removed from layout.
        BasePlayer.release()
        router.showPlayerOverlay(overlayArguments)
        binding.backgroundPoster.visibility = View.GONE
    }

    /**
     * Builds arguments that autoplay the identity the view model returns from nextContentIdentity,
     * along with its related-content context.
     */
    internal fun getOverlayArguments() = PlayerOverlayArguments(
        initialContent = PlayerInitialContent.ByContentIdentity(data.nextContentIdentity()),
        relatedContentContext = data.relatedContentContext,
        autoplay = true
    )

    private fun updatePlayerVolume(progress: Float) {
        // Volume stays 0 up to progress 0.7, then rises linearly to 1. For example, progress 0.85
        // gives 0.15 / 0.3 = 0.5, and progress 1 gives 1.
        val volume = if (progress > 0.7f) (progress - 0.7f) / (1 - 0.7f) else 0f
        BasePlayer.changeVolume(volume)
    }

    /**
     * Resolved on first access, which is while actionsHolder is built in initializeView. It is not
     * thread-safe, so it must only be read on the main thread. If the activity or its view model
     * is absent then, it stays null.
     */
    private val screenSharingHelper: ScreenSharingHelper? by lazy(LazyThreadSafetyMode.NONE) {
        activity?.mainViewModel?.screenSharingHelper
    }

    /**
     * Releases the shared player before the base class tears the fragment down.
     */
    override fun onDestroy() {
        BasePlayer.release()
        super.onDestroy()
    }

    /**
     * Person cards are sized to a column count from resources. Tapping one navigates to that
     * person's screen by id.
     */
    private val actorsAdapter: DiffAdapter = DiffAdapter.create {
        register(
            PersonItem::class.java,
            R.layout.item_actor,
            defaultMaxRecycledViewCount,
            true,
            { _, view ->
                view.setWidthByColumnCount(R.integer.person_cards_count)
                ActorViewHolder(ItemActorBinding.bind(view)) { person ->
                    router.navigate(R.id.destinationPersonFragment, PersonFragmentArgs(person.id).toBundle())
                }
            },
            null
        )
    }

    /**
     * Joins the first genre, the first country and the production year with " | ", skipping any
     * that are missing. For example, a genre and country with no year give "Drama | France". If
     * all three are missing, the result is an empty string.
     */
    private fun getSubtitle(state: VodContentState): String {
        val vodInfo = state.vodInfo
        return listOfNotNull(
            vodInfo.genres.firstOrNull(),
            vodInfo.countries.firstOrNull(),
            vodInfo.productionYear?.toString()
        ).joinToString(" | ")
    }

    /**
     * A blank HTML description gives an empty span. Otherwise the HTML is parsed and plain URLs in
     * it are made into links.
     */
    private fun getDescription(state: VodContentState): SpannableString {
        return state.vodInfo.descriptionHtml
            .takeIf { it.isNotBlank() }
            ?.let { Html.fromHtml(it) }
            ?.linkifyUrls()
            ?: SpannableString("")
    }

    /**
     * Called from the header row's download button with the download and availability states that
     * updateDownload last supplied.
     */
    abstract fun onDownloadClick(state: DownloadState, availability: WatchAvailabilityState)

    /**
     * A property lambda, so it can be passed straight to the flow collectors. Download is marked
     * available only when the current state is a ContentState and the handler allows it; otherwise
     * it is false. Availability is null unless the state is a VodContentState.
     */
    internal val updateDownload: () -> Unit = {
        val downloadInfo = data.downloadHandler.downloadInfoMap.value?.get(data.contentIdentity.id)
        val contentDetails = (data.stateHandler.content as? ContentState)?.item
        actionsHolder.updateDownload(
            downloadState = DownloadState(
                available = contentDetails?.let {
                    data.downloadHandler.canBeDownloaded(
                        item = it,
                        allowed = downloadInfo?.accessItem?.allowed
                    )
                } ?: false,
                downloadInfo = downloadInfo
            ),
            watchAvailabilityState = (data.stateHandler.content as? VodContentState)?.availability
        )
    }

    override fun onDestroyView() {
        // Restarts the view model's watch-availability tracking before the base class destroys the
        // view.
        data.restartWatchAvailability()
        super.onDestroyView()
    }

    /**
     * Turns off the base class's status-bar padding; onInsetsUpdate pads the toolbar instead.
     */
    override val useStatusBarPadding: Boolean
        get() = false

    companion object {
        /**
         * Starting toolbar-background alpha, out of 255, applied as soon as any scrolling begins.
         */
        private const val initialAlpha = 120
    }
}

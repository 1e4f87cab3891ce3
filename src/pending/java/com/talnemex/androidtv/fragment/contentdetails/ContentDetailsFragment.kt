/*
 * Renders a content-details screen state into one bound layout: loading indicator, one of three
 * hero image variants, title and VOD item, a recommendation list and a tab bar. renderState is the
 * entry point, and initData must run before it: that call initializes the view model from the
 * arguments, wires the lists, key listeners and focus-search listeners, and registers one-shot
 * layout listeners that set the resting offset of each hero variant. On the first Content state
 * the lists are scrolled to the view model's saved positions, the state's tab is selected and the
 * default view takes focus. Focus moving among the children of contentInfo drives
 * animateTranslations, which slides the action, VOD and recommendation rows and the visible hero
 * image together. Subclasses supply bindContentState and may override the default focus view, the
 * actions holder and the VOD holder.
 */
package com.talnemex.androidtv.fragment.contentdetails

import adapters.RecommendationAdapter
import adapters.TabBarAdapter
import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.annotation.DimenRes
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManagerAndroidTv
import com.talnemex.androidtv.holders.ContentDetailsActionsHolder
import com.talnemex.androidtv.holders.VodItemHolder
import com.talnemex.androidtv.mvp.view.PinCodeValidatorView
import com.talnemex.androidtv.widget.OnFocusSearchListener
import com.talnemex.androidtv.widget.OnRequestChildFocusListener
import com.talnemex.mvvm.base.MvvmFactoryFragment
import com.talnemex.mvvm.base.ViewBindingDelegate
import com.talnemex.v3.navigation.Router
import com.talnemex.v3.navigation.RouterImpl
import com.talnemex.widgets.BaseImageView
import databinding.FragmentContentDetailsBinding
import decorations.LinearSpacingDecoration
import extensions.setupDefaults
import leanback.R
import listeners.ItemClickListener
import listeners.ItemSelectedListener
import presenters.RecommendationPresenter
import presenters.TabBarPresenter
import utils.getScreenSize

/**
 * The fragment is passed as the first argument to both adapters, and item selections come back
 * through onItemSelected to the view model.
 */
abstract class ContentDetailsFragment<VM : ContentDetailsViewModel> : MvvmFactoryFragment<FragmentContentDetailsBinding, ContentDetailsFragmentState, VM>(), ItemClickListener, ItemSelectedListener {
    private var pinCodeValidator: PinCodeValidatorView? = null
    /**
     * Read by ContentFocusSearchListener: when true, moving down from the title scrolls the
     * content list to position 0 instead of the saved recommendation position.
     */
    private var tabBarLocked = false
    /**
     * When null, the first-state focus request is skipped and no left-key listener is installed,
     * but an up press on itemVod is still consumed.
     */
    open val defaultFocusView: View? = null
    private var actionsHolder: ContentDetailsActionsHolder? = null
    override val binding: FragmentContentDetailsBinding by ViewBindingDelegate { fragment: Fragment ->
        FragmentContentDetailsBinding.inflate(fragment.layoutInflater)
    }
    /**
     * Built on first access; requireActivity throws if the fragment is not attached at that
     * moment.
     */
    val router: Router by lazy { RouterImpl(requireActivity()) }
    /**
     * Resting offsets of the three hero variants, first set by the layout listeners to half of
     * each view's height and later replaced when animateTranslations saves values.
     */
    private var imageTranslationY = 0f
    private var channelImageTranslationY = 0f
    private var posterTranslationY = 0f
    /**
     * Set by whichever layout listener fires first; until then animateTranslations neither moves
     * nor records a hero image offset.
     */
    private var layoutReady = false
    /**
     * Resting offsets of the VOD, action and recommendation rows, read from the inflated layout in
     * initTranslations and replaced by saved animation targets.
     */
    private var vodTranslationY = 0f
    private var actionTranslationY = 0f
    private var recommendationTranslationY = 0f
    /**
     * True once the VOD branch has shifted and saved the rows; the recommendation branch clears
     * it, so the next VOD focus recomputes the shift from the current positions.
     */
    private var translationsApplied = false

    /**
     * LazyThreadSafetyMode.NONE skips locking, so these must only be touched from one thread; the
     * layout managers also read the binding, so they must not be created before it exists.
     */
    private val recommendationAdapter by lazy(LazyThreadSafetyMode.NONE) { RecommendationAdapter(this, RecommendationPresenter()) }
    private val tabBarAdapter by lazy(LazyThreadSafetyMode.NONE) { TabBarAdapter(this, TabBarPresenter()) }
    private val tabBarLayoutManager by lazy(LazyThreadSafetyMode.NONE) { LinearLayoutManagerAndroidTv.a(binding.tabBar.context, true) }
    private val contentLayoutManager by lazy(LazyThreadSafetyMode.NONE) { LinearLayoutManagerAndroidTv.a(binding.contentList.context, true) }

    /**
     * Gates the one-time scroll restoration in bindRecommendations and bindTabs and the tab
     * selection and focus request in renderState.
     */
    private var firstStatePending = true

    /**
     * contentInfo goes INVISIBLE rather than GONE, so it keeps its size while loading; the
     * progress bar is looked up in the activity layout, which must contain loadingIndicator.
     */
    private fun setLoadingState(isLoading: Boolean) {
        binding.contentInfo.visibility = if (isLoading) View.INVISIBLE else View.VISIBLE
        requireActivity().findViewById<ProgressBar>(R.id.loadingIndicator).visibility = if (isLoading) View.VISIBLE else View.GONE
    }

    private fun initContentBar() = binding.tabBar.apply {
        layoutManager = tabBarLayoutManager
        adapter = tabBarAdapter
        // Spacing goes below each tab and is left off after the last one.
        addItemDecoration(
            LinearSpacingDecoration(
                bottomOffset = resources.getDimensionPixelOffset(R.dimen.contentDetailsItemSpacing),
                skipLastOffset = true
            )
        )
        setupDefaults()
        enableFixedSize()
    }

    private fun initContentList() = binding.contentList.apply {
        layoutManager = contentLayoutManager
        adapter = recommendationAdapter
        // Same spacing rule as the tab bar, but with the recommendation spacing dimension.
        addItemDecoration(
            LinearSpacingDecoration(
                bottomOffset = resources.getDimensionPixelOffset(R.dimen.recommendationSpacing),
                skipLastOffset = true
            )
        )
        setupDefaults()
        enableFixedSize()
    }

    /**
     * Listeners are registered here, before the first layout pass, so that the hero offsets are
     * set before any animation needs them.
     */
    private fun initTranslations() = with(binding) {
        observeLayout()

        actionTranslationY = itemAction.translationY
        vodTranslationY = itemVod.translationY
        recommendationTranslationY = recommendationContainer.translationY
    }

    /**
     * Receives the contentInfo child that is taking focus and chooses targets from it. First VOD
     * focus, with vodTranslationY 0 and itemAction.y 400: all three rows go to -400; a 600-tall
     * image with an 80-tall action row goes to -300 + 80 = -220, a 200-tall channel image to -200
     * + 80 / 3 ≈ -173.3, and a 600-tall poster to -300 - 80 / 3 ≈ -326.7. Those targets are saved.
     */
    private fun onRecommendationFocusChanged(view: View) = with(binding) {
        val isVodFocused = view == itemVod
        val isRecommendationFocused = view == recommendationContainer
        val actionY = itemAction.y
        val actionHeight = itemAction.height.toFloat()

        // Hero variants are checked in the order image, channel image, poster; isVisible is true
        // only for VISIBLE, so the variant updateVisibility showed wins.
        when {
            isVodFocused -> {
                if (!translationsApplied) {
                    translationsApplied = true
                    val value = vodTranslationY - actionY
                    val imageTranslation = when {
                        image.isVisible -> -image.height.toFloat() / 2 + actionHeight
                        channelImage.isVisible -> -channelImage.height.toFloat() + actionHeight / 3
                        else -> -eventPoster.height.toFloat() / 2 - actionHeight / 3
                    }
                    animateTranslations(value, value, value, imageTranslation, true)
                } else {
                    animateTranslations(
                        vodTranslationY,
                        actionTranslationY,
                        recommendationTranslationY,
                        when {
                            image.isVisible -> imageTranslationY
                            channelImage.isVisible -> channelImageTranslationY
                            else -> posterTranslationY
                        },
                        false
                    )
                }
            }
            isRecommendationFocused -> {
                val recommendationY = recommendationContainer.y
                val contentY = contentList.height.toFloat()
                if (translationsApplied) {
                    translationsApplied = false
                    // With recommendationContainer.y 900 and a 400-tall content list, rows and
                    // hero all go to -900 - 200 = -1100; this runs only while the VOD shift is in
                    // place.
                    val value = -recommendationY - contentY / 2
                    animateTranslations(value, value, value, value, true)
                }
            }
            else -> {
                // Any other child returns the rows to 0 and the hero to half its height, the
                // offset the layout listeners set, without saving.
                animateTranslations(
                    0f, 0f, 0f,
                    when {
                        image.isVisible -> image.height
                        channelImage.isVisible -> channelImage.height
                        else -> eventPoster.height
                    }.toFloat() / 2, false
                )
            }
        }
    }

    // Scrolls so that the item at the given position sits centred on screen, shifted by twice the list padding.
    private fun scrollToPosition(
        layoutManager: LinearLayoutManagerAndroidTv,
        position: Int,
        horizontalOffset: Int,
        @DimenRes horizontalOffsetDimen: Int,
        subtractOffset: Boolean
    ) {
        val endOffset = resources.getDimensionPixelOffset(R.dimen.contentDetailsItemSpacing)
        val screenWidth = requireContext().getScreenSize().x
        val itemWidth = requireContext().resources.getDimensionPixelSize(horizontalOffsetDimen)

        // A negative position leaves the scroll unchanged. Screen 1920, item 300, spacing 20 gives
        // 830; a start padding of 48 then gives 734 when subtracting or 926 when adding.
        if (position >= 0) {
            val offset = (screenWidth - itemWidth) / 2 + endOffset
            layoutManager.scrollToPositionWithOffset(
                position, if (subtractOffset) {
                    offset - horizontalOffset * 2
                } else {
                    offset + horizontalOffset * 2
                }
            )
        }
    }

    private fun bindImages(state: ContentDetailsFragmentState.Content) = with(binding) {
        // All three variants load the same state.image(); only the image container also gets the
        // catalog logo.
        if (state.hasImage()) {
            image.apply {
                findViewById<BaseImageView>(R.id.content).setImageSource(state.image())
                findViewById<BaseImageView>(R.id.catalogLogo).setImageSource(state.logo())
            }
        }
        if (state.hasChannelImage()) {
            channelImage.apply {
                findViewById<BaseImageView>(R.id.logo).setImageSource(state.image())
            }
        }
        if (state.hasEventPoster()) {
            eventPoster.setImageSource(state.image())
        }
        // The background is set on every Content state, whichever hero variant is shown.
        background.setImageSource(state.backgroundImage())
    }

    private fun initKeyListeners() {
        setupTabBarKeyListener()
        setupDefaultFocusKeyListener()
    }

    private fun bindTitle(state: ContentDetailsFragmentState.Content) = with(binding) {
        recommendedTitle.text = state.title()
        // A new holder is created on every render through createVodItemHolder, which subclasses
        // may override.
        createVodItemHolder().bind(state.vodItem())
    }

    private fun setupTabBarKeyListener() = with(binding) {
        // Up presses on the VOD item are consumed even when defaultFocusView is null; key-up
        // events and other keys fall through to default handling.
        itemVod.setOnKeyListener { _, keyCode, event ->
            when {
                keyCode == KeyEvent.KEYCODE_DPAD_UP && event.action == KeyEvent.ACTION_DOWN -> {
                    defaultFocusView?.requestFocus()
                    true
                }
                else -> false
            }
        }
    }

    private fun setupFocusSearch() = with(binding) {
        // Every focus change among the children of contentInfo passes through the translation
        // logic.
        contentInfo.onRequestChildFocusListener = OnRequestChildFocusListener { view, _ ->
            onRecommendationFocusChanged(view)
        }
        contentInfo.onFocusSearchListener = TabBarFocusSearchListener(binding, this@ContentDetailsFragment)
        recommendationContainer.onFocusSearchListener = ContentFocusSearchListener(binding, this@ContentDetailsFragment)
    }

    private fun bindRecommendations(state: ContentDetailsFragmentState.Content) {
        recommendationAdapter.setItems(state.recommendations())
        // Only the first Content state restores the saved scroll; later renders keep the user's
        // position. The offset subtracts twice the padding.
        if (firstStatePending) scrollToPosition(
            contentLayoutManager,
            viewModel.recommendationPosition(),
            binding.contentList.paddingStart,
            R.dimen.recommendationItemWidth,
            true
        )
    }

    /**
     * Each listener removes itself after one layout pass, so these run once per view tree.
     */
    private fun observeLayout() = with(binding) {
        image.viewTreeObserver.addOnGlobalLayoutListener(ImageLayoutListener(binding, this@ContentDetailsFragment))
        channelImage.viewTreeObserver.addOnGlobalLayoutListener(ChannelImageLayoutListener(binding, this@ContentDetailsFragment))
        eventPoster.viewTreeObserver.addOnGlobalLayoutListener(PosterLayoutListener(binding, this@ContentDetailsFragment))
    }

    private fun bindTabs(state: ContentDetailsFragmentState.Content) {
        tabBarAdapter.setItems(state.tabs())
        // Called only when the state has tabs; the offset adds twice the padding.
        if (firstStatePending) scrollToPosition(
            tabBarLayoutManager,
            viewModel.tabPosition(),
            binding.tabBar.paddingStart,
            R.dimen.tabItemWidth,
            false
        )
    }

    /**
     * Every animator runs together over 500 ms from each view's current translationY. The hero
     * target goes only to the first VISIBLE variant, and only after layoutReady.
     */
    private fun animateTranslations(vodTarget: Float, actionTarget: Float, recommendationTarget: Float, backgroundTarget: Float, saveValues: Boolean) = with(binding) {
        val animation = mutableListOf<Animator>().apply {
            add(createTranslationAnimator(itemAction, actionTarget))
            add(createTranslationAnimator(itemVod, vodTarget))
            add(createTranslationAnimator(recommendationContainer, recommendationTarget))
            if (layoutReady) {
                when {
                    image.isVisible -> add(createTranslationAnimator(image, backgroundTarget))
                    channelImage.isVisible -> add(createTranslationAnimator(channelImage, backgroundTarget))
                    else -> add(createTranslationAnimator(eventPoster, backgroundTarget))
                }
            }
        }
        AnimatorSet().apply {
            duration = 500
            playTogether(animation)
            start()
        }

        // Saved targets become the values that a repeated VOD focus animates back to.
        if (saveValues) {
            vodTranslationY = vodTarget
            actionTranslationY = actionTarget
            recommendationTranslationY = recommendationTarget
            if (layoutReady) {
                when {
                    image.isVisible -> imageTranslationY = backgroundTarget
                    channelImage.isVisible -> channelImageTranslationY = backgroundTarget
                    else -> posterTranslationY = backgroundTarget
                }
            }
        }
    }

    /**
     * Hero variants use INVISIBLE, so they keep their measured height for the layout listeners and
     * for the translation sums; the title and lists use GONE.
     */
    private fun updateVisibility(state: ContentDetailsFragmentState.Content) = with(binding) {
        image.isInvisible = !state.hasImage()
        image.findViewById<BaseImageView>(R.id.catalogLogo).isVisible = state.hasLogo()
        channelImage.isInvisible = !state.hasChannelImage()
        eventPoster.isInvisible = !state.hasEventPoster()
        recommendedTitle.isVisible = state.hasRecommendations()
        tabBar.isVisible = state.hasTabs()
        contentList.isVisible = state.hasContent()
    }

    /**
     * Called after the shared bindings and before the tabs are bound.
     */
    abstract fun bindContentState(state: ContentDetailsFragmentState.Content)

    protected fun isTabBarLocked() = tabBarLocked

    protected fun setTabBarLocked(locked: Boolean) {
        tabBarLocked = locked
    }

    open fun getActionsHolder() = actionsHolder

    open fun setActionsHolder(holder: ContentDetailsActionsHolder?) {
        actionsHolder = holder
    }

    override fun renderState(state: ContentDetailsFragmentState) {
        super.renderState(state)

        // Runs for every state, so any state other than Loading hides the indicator.
        setLoadingState(state is ContentDetailsFragmentState.Loading)

        when (state) {
            is ContentDetailsFragmentState.Content -> {
                updateVisibility(state)
                bindImages(state)
                bindTitle(state)
                bindRecommendations(state)
                bindContentState(state)
                if (state.hasTabs()) bindTabs(state)
                // Runs after bindTabs; it selects the state's tab, focuses the default view, then
                // clears the flag.
                if (firstStatePending) {
                    viewModel.selectTab(state.selectedTab())
                    defaultFocusView?.requestFocus()
                    firstStatePending = false
                }
            }
            is ContentDetailsFragmentState.PinCodeRequired -> if (state.isRequired) pinCodeValidator?.showPinCodeInput()
        }
    }

    override fun initData(savedState: Bundle?) {
        // Must come first, since the positions read during later rendering come from the view
        // model.
        viewModel.initialize(arguments)
        initTranslations()
        initContentList()
        initContentBar()
        initKeyListeners()
        setupFocusSearch()
        with(binding) {
            // The fake background is shown once the real background image reports it has loaded.
            background.setImageLoadedListener { fakeBackground.visibility = View.VISIBLE }
        }

        // Uses the activity's fragment manager and receives the view model's pin code.
        PinCodeValidatorView(requireActivity().supportFragmentManager).apply {
            pinCode(viewModel.pinCode)
            pinCodeValidator = this
        }
    }

    private fun setupDefaultFocusKeyListener() {
        // Swallows left key-down presses on the default view so focus cannot move left from it;
        // other keys pass through.
        defaultFocusView?.setOnKeyListener { _, keyCode, event ->
            keyCode == KeyEvent.KEYCODE_DPAD_LEFT && event.action == KeyEvent.ACTION_DOWN
        }
    }

    override fun onItemSelected(position: Int) {
        viewModel.selectItem(position)
    }

    /**
     * Animates the translationY property from its current value to the target.
     */
    private fun createTranslationAnimator(view: View, value: Float): Animator = ObjectAnimator.ofFloat(view, "translationY", value)

    /**
     * Needs the fragment view to exist; the cast throws if the view or itemVod is missing. Items
     * per row come from an integer resource.
     */
    open fun createVodItemHolder() = VodItemHolder(
        view?.findViewById<FrameLayout>(R.id.itemVod) as ViewGroup,
        requireContext().resources.getInteger(R.integer.vodItemsPerRow), 3
    )

    protected fun getPinCodeValidator() = pinCodeValidator

    companion object {
        /**
         * Attached to contentInfo. Pressing down from itemVod while the tab bar is visible scrolls
         * the bar to the view model's tab and sends focus there; null keeps the default focus
         * search.
         */
        private class TabBarFocusSearchListener(
            private val binding: FragmentContentDetailsBinding,
            private val fragment: ContentDetailsFragment<*>
        ) : OnFocusSearchListener {
            override fun onFocusSearch(sourceView: View?, direction: Int): View? {
                return when {
                    sourceView?.id == R.id.itemVod && direction == View.FOCUS_DOWN && binding.tabBar.isVisible -> {
                        fragment.tabBarLayoutManager.scrollToPosition(fragment.viewModel.tabPosition())
                        binding.tabBar
                    }
                    else -> null
                }
            }
        }

        /**
         * Attached to recommendationContainer. Left or right goes to the tab bar from the title
         * and to the content list from the container. Up from the container goes to a visible tab
         * bar, and down from the title goes to the content list.
         */
        private class ContentFocusSearchListener(
            private val binding: FragmentContentDetailsBinding,
            private val fragment: ContentDetailsFragment<*>
        ) : OnFocusSearchListener {
            override fun onFocusSearch(sourceView: View?, direction: Int) = when {
                sourceView?.id == R.id.recommendedTitle && (direction == View.FOCUS_RIGHT || direction == View.FOCUS_LEFT) -> binding.tabBar
                sourceView?.id == R.id.recommendationContainer && (direction == View.FOCUS_RIGHT || direction == View.FOCUS_LEFT) -> binding.contentList
                sourceView?.id == R.id.recommendationContainer && direction == View.FOCUS_UP && binding.tabBar.isVisible -> binding.tabBar
                sourceView?.id == R.id.recommendedTitle && direction == View.FOCUS_DOWN -> {
                    val position = fragment.viewModel.recommendationPosition()
                    fragment.contentLayoutManager.scrollToPosition(
                        if (fragment.isTabBarLocked()) 0 else position
                    )
                    binding.contentList
                }
                else -> null
            }
        }

        /**
         * Pushes the image down by half its height after the first layout pass (600 tall gives
         * 300), records that as its resting offset and enables hero animations.
         */
        private class ImageLayoutListener(
            private val binding: FragmentContentDetailsBinding,
            private val fragment: ContentDetailsFragment<*>
        ) : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                binding.image.viewTreeObserver.removeOnGlobalLayoutListener(this)
                binding.image.translationY = binding.image.height.toFloat() / 2
                fragment.imageTranslationY = binding.image.translationY
                fragment.layoutReady = true
            }
        }

        /**
         * Same one-shot step for the channel image, feeding channelImageTranslationY.
         */
        private class ChannelImageLayoutListener(
            private val binding: FragmentContentDetailsBinding,
            private val fragment: ContentDetailsFragment<*>
        ) : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                binding.channelImage.viewTreeObserver.removeOnGlobalLayoutListener(this)
                binding.channelImage.translationY = binding.channelImage.height.toFloat() / 2
                fragment.channelImageTranslationY = binding.channelImage.translationY
                fragment.layoutReady = true
            }
        }

        /**
         * Same one-shot step for the event poster, feeding posterTranslationY.
         */
        private class PosterLayoutListener(
            private val binding: FragmentContentDetailsBinding,
            private val fragment: ContentDetailsFragment<*>
        ) : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                binding.eventPoster.viewTreeObserver.removeOnGlobalLayoutListener(this)
                binding.eventPoster.translationY = binding.eventPoster.height.toFloat() / 2
                fragment.posterTranslationY = binding.eventPoster.translationY
                fragment.layoutReady = true
            }
        }
    }
}

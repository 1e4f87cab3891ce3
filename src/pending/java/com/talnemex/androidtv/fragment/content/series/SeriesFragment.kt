/*
 * Shows the details screen for a series on top of ContentDetailsFragment and routes user input to
 * SeriesFragmentViewModel. Each content state is kept in currentState and wired into a freshly
 * built actions holder whose callbacks forward to the view model. Selecting a season tab goes to
 * the view model, and clicking a recommendation opens that episode. The VOD item holder opens a
 * description screen built from the last bound state.
 */
package com.talnemex.androidtv.fragment.content.series

import ac.IdRes
import ac.IntRes
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import com.google.android.material.textview.MaterialTextView
import com.talnemex.androidtv.activity.VodDescriptionActivity
import com.talnemex.androidtv.fragment.contentdetails.ContentDetailsFragment
import com.talnemex.androidtv.fragment.contentdetails.ContentDetailsFragmentState
import com.talnemex.androidtv.holders.ContentDetailsActionsHolder
import com.talnemex.androidtv.holders.VodItemHolder
import by.a1.common.content.series.items.EpisodeInSeriesItem
import com.talnemex.v3.items.TabItem
import la.ItemViewModel

class SeriesFragment : ContentDetailsFragment<SeriesFragmentViewModel>() {
    override val viewModel: SeriesFragmentViewModel by viewModels()

    /**
     * Resolved lazily from binding.content on first access, so binding must already exist. NONE
     * skips locking, which assumes access from a single thread.
     */
    override val startView: View by lazy(LazyThreadSafetyMode.NONE) {
        binding.content.findViewById<MaterialTextView>(IdRes.titleView)
    }
    /**
     * Last content state bound, null until bindContentState first runs; showVodDescription reads
     * it.
     */
    private var currentState: ContentDetailsFragmentState.Content? = null

    override fun bindContentState(state: ContentDetailsFragmentState.Content) {
        this.currentState = state

        // A new holder is built for each state, and its action lambdas capture that state, so each
        // action acts on the state current when it was bound.
        actionsHolder = ContentDetailsActionsHolder(
            binding = binding.content as ViewGroup,
            router = router,
            primaryAction = { viewModel.primaryAction(state, router) },
            secondaryAction = { viewModel.secondaryAction(state) },
            tertiaryAction = { viewModel.tertiaryAction(state) },
            quaternaryAction = { viewModel.quaternaryAction(state) },
            clearAction = { viewModel.clearAction() },
            trailerImagePreview = binding.header.findViewById(IdRes.trailerImagePreviewNew),
            brandLogoView = binding.header.findViewById(IdRes.brandLogoViewNew),
            nameView = binding.content.findViewById(IdRes.nameView)
        )
        // The holder is bound only when contentInfo is present. isAvailable is always passed as
        // true, while state.isAvailable controls only whether actions are shown.
        state.contentInfo?.let {
            actionsHolder?.bind(
                item = it,
                isInWatchlist = state.isInWatchlist,
                isPurchased = state.isPurchased,
                isAvailable = true,
                isSubscribed = state.isSubscribed,
                isFavorite = state.isFavorite,
                needToShowActions = state.isAvailable
            )
        }
    }

    /**
     * The action duration is read from an integer resource. Clicking the item opens the VOD
     * description.
     */
    override fun createItemActionHolder(): VodItemHolder =
        VodItemHolder(
            binding.itemVod,
            binding.itemVod.context.resources.getInteger(IntRes.item_vod_action_duration),
            3
        ) {
            showVodDescription()
        }

    override fun onRecommendationClick(recommendationContent: ItemViewModel<*>) {
        // Assumes every recommendation carries an EpisodeInSeriesItem; any other item type throws
        // ClassCastException here.
        val episode = recommendationContent.item as EpisodeInSeriesItem
        router.openItem(episode.id, item = episode)
    }

    override fun onTabSelected(tabBarItem: Any, position: Int) {
        // The comparison runs before selectSeason, which calls selectTab with the new position.
        // With index 0 selected, choosing tab 2 locks the tab bar, while choosing tab 0 again
        // unlocks it.
        setTabBarLocked(viewModel.selectedTabIndex() != position)
        // The tab item must be a TabItem; its id is used as the season id.
        viewModel.selectSeason((tabBarItem as TabItem).id, position)
    }

    private fun showVodDescription() {
        // Does nothing until a state with vodInfo has been bound. The shared elements come from a
        // newly created item holder's actions plus the header view.
        currentState?.vodInfo?.let {
            VodDescriptionActivity.start(
                requireActivity(),
                sharedElements = createItemActionHolder().actions + binding.header,
                item = it
            )
        }
    }
}

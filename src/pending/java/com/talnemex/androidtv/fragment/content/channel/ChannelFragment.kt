/*
 * Shows a channel's details on top of ContentDetailsFragment. It wires the action buttons for
 * loaded content, opens a chosen program event for watching, and switches the schedule day when a
 * tab is picked. Initial focus goes to the start button, looked up lazily in the description
 * table.
 */
package com.talnemex.androidtv.fragment.content.channel

import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import androidx.fragment.app.viewModels
import com.talnemex.androidtv.fragment.contentdetails.ContentDetailsFragment
import com.talnemex.androidtv.fragment.contentdetails.ContentDetailsFragmentState
import com.talnemex.androidtv.holders.ContentDetailsActionsHolder
import by.a1.common.content.events.items.Day
import by.a1.common.content.events.items.ProgramEventItem
import recommendation.ItemViewModel
import resources.R

class ChannelFragment : ContentDetailsFragment<ChannelFragmentViewModel>() {

    override val viewModel: ChannelFragmentViewModel by viewModels()
    /**
     * LazyThreadSafetyMode.NONE adds no synchronization, so the first access must come from a
     * single thread once the binding exists.
     */
    private val startView by lazy(LazyThreadSafetyMode.NONE) {
        binding.descriptionTable.findViewById<ImageButton>(R.id.startButton)
    }

    /**
     * A new actions holder replaces the old one on each call. It is filled only when the state
     * carries actions, and is otherwise created but left without data.
     */
    override fun initItemAction(state: ContentDetailsFragmentState.Content) {
        actionsHolder = ContentDetailsActionsHolder(
            root = binding.descriptionTable as ViewGroup,
            router = router,
            svodStatusRes = R.layout.holder_action_platform_status,
            tvodStatusRes = R.layout.holder_action_platform_status_tvod,
            onFavoriteClick = { viewModel.onFavoriteClick(state, router) },
            onShareClick = { viewModel.onShareClick(state) },
            onDownloadClick = { viewModel.onDownloadClick() },
            startButton = binding.descriptionTable.findViewById(R.id.startButton),
            showRemainingTimeWithProgress = true,
            providerLogo = binding.seasonContentTable.findViewById(R.id.providerLogo),
            providerLogoDescription = binding.descriptionTable.findViewById(R.id.providerLogoDescription)
        )
        state.actions?.also {
            actionsHolder?.apply(
                data = it,
                description = state.description,
                accessInfoRepository = state.accessInfoRepository
            )
        }
    }

    override fun onItemClick(recommendationContent: ItemViewModel<*>) {
        // Recommendation items here must be ProgramEventItem, because any other type makes this
        // cast throw.
        val item = recommendationContent.item as ProgramEventItem
        router.openWatchNow(item.data)
    }

    override fun onTabBarItemSelected(tabBarItem: Any, position: Int) {
        // The selected position is read before selectDay is called. Example: with day 2 selected,
        // picking position 4 locks the tab bar, and picking 2 leaves it unlocked.
        tabBarLocked = viewModel.selectedDayPosition() != position
        viewModel.selectDay((tabBarItem as Day).id, position)
    }

    override fun getDefaultFocusView(): View = startView
}

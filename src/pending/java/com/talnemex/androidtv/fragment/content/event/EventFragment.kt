/*
 * Event detail screen built on the shared content details fragment. It supplies its own view model
 * and uses the event container as the view that gets focus by default.
 */
package com.talnemex.androidtv.fragment.content.event

import android.view.View
import androidx.fragment.app.viewModels
import com.talnemex.androidtv.fragment.contentdetails.ContentDetailsFragment
import com.talnemex.androidtv.fragment.contentdetails.ContentDetailsFragmentState
import by.a1.common.content.events.items.ProgramEventItem
import items.ItemViewModel
import kotlin.LazyThreadSafetyMode

class EventFragment : ContentDetailsFragment<EventFragmentViewModel>() {
    private val viewModelDelegate by viewModels<EventFragmentViewModel>()
    override fun getViewModel(): EventFragmentViewModel = viewModelDelegate

    /**
     * No lock is used, and the binding is read on first access, so the first access must come
     * after the view binding exists.
     */
    private val contentContainerDelegate = lazy(LazyThreadSafetyMode.NONE) {
        binding.eventFragmentContainer
    }

    override fun getDefaultFocusView(): View = contentContainerDelegate.value

    /**
     * A Content state changes nothing on this screen.
     */
    override fun bindContentState(state: ContentDetailsFragmentState.Content) {}

    override fun onTabSelected(tabBarItem: Any, position: Int) {

    }

    override fun onRecommendationClick(recommendationContent: ItemViewModel<*>) {
        // Assumes each recommendation holds a ProgramEventItem; any other item type makes this
        // cast throw.
        val event = recommendationContent.item as ProgramEventItem
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}

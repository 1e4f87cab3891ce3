package com.talnemex.androidtv.utils.transitions

import android.view.View
import com.talnemex.difflist.TransitedItemClickListener
import com.talnemex.v3.navigation.Router

/**
 * Item click listener that opens the next screen through a router which carries the clicked
 * holder's transited views as shared elements.
 */
class TransitionClickHelper<T>(
    private val router: Router,
    private val onContentItemSelected: Router.(T) -> Unit
) : TransitedItemClickListener<T> {
    override fun onClick(item: T, transitedViews: List<View>) {
        router.withSharedElementTransitions(transitedViews).onContentItemSelected(item)
    }
}

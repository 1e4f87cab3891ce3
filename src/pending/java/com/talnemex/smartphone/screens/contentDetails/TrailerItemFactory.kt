/*
 * Builds trailer grid items: each view is sized as a trailer cell and wrapped in a
 * TrailerViewHolder whose click opens the fragment's player on that trailer.
 */
package com.talnemex.smartphone.screens.contentDetails

import android.view.View
import com.talnemex.common.player.PlayerRequest
import by.a1.common.player.states.PlayerInitialContent
import com.talnemex.difflist.DiffItem
import com.talnemex.smartphone.screens.applyGridItemWidth
import resources.ItemSize

private class TrailerItemFactory(private val fragment: VodContentDetailsFragment) : (Unit, View) -> DiffItem {
    /**
     * The Unit key carries no data, so every view gets the same sizing and click behaviour.
     */
    override fun invoke(key: Unit, view: View): DiffItem {
        view.applyGridItemWidth(ItemSize.TRAILER)
        // A click starts playback at once, passing both the parent content identity and the
        // trailer id.
        return TrailerViewHolder(view) {
            // The trailer comes from the holder's click callback as it.
            fragment.openPlayerFromContent(
                PlayerRequest(
                    initialContent = PlayerInitialContent.Trailer(it.parentIdentity, it.id),
                    autoPlay = true,
                )
            )
        }
    }
}

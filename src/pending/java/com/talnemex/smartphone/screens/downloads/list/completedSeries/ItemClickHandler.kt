/*
 * Starts offline playback when a downloads list item is clicked, but only if the fragment's
 * selection map marks that item true and its section is an Episode; the request is then posted
 * through the activity router with forceStart set.
 */
package com.talnemex.smartphone.screens.downloads.list.completedSeries

import com.talnemex.common.content.ContentIdentity
import com.talnemex.common.player.PlayerRequest
import by.a1.common.player.states.PlayerInitialContent
import com.talnemex.smartphone.screens.downloads.list.DownloadsListItem
import com.talnemex.smartphone.screens.downloads.list.DownloadsSection

internal class ItemClickHandler(
    private val fragment: DownloadsCompletedSeriesFragment,
) : Function1<DownloadsListItem, Unit> {
    override fun invoke(it: DownloadsListItem) {
        // A null selection map, or an id absent from it, never starts playback.
        if (fragment.viewModel.selectedItems.value?.get(it.id) == true) {
            (it.section as? DownloadsSection.Episode)?.let {
                // Inside let, it is the Episode section, so the episode id comes from the section,
                // not the list item; a null activity or router drops the request.
                fragment.mainActivity?.router?.postEvent(
                    PlayerRequest(
                        initialContent = PlayerInitialContent.Downloaded(contentId = ContentIdentity.episode(it.id)),
                        forceStart = true,
                    )
                )
            }
        }
    }
}

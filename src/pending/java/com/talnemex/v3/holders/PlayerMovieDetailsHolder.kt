/*
 * Drives the movie details panel of the player screen. Constructor callbacks go into header,
 * footer, purchase and download sub-holders. renderContent stores the latest movie and pushes its
 * data into each sub-holder. Download button taps become either a direct download start or a
 * bottom sheet or alert dialog. Every action reads the stored content when it fires, so an action
 * taken before any movie has been rendered does nothing.
 */
package com.talnemex.v3.holders

import by.a1.common.dialog.bottombar.ActionsBottomBarHolder
import by.a1.smartphone.screens.contentDetails.holders.VodDetailsHeaderHolder
import android.content.res.Resources
import android.view.View

import com.talnemex.smartphone.R
import com.talnemex.utils.ScreenDialogsHolder
import com.talnemex.v3.contracts.PlayerScreen
import by.a1.common.dialog.bottombar.ActionsBottomBarState
import by.a1.common.content.movies.MovieDetailsItem
import by.a1.common.content.stream.trailer.TrailerItem
import com.talnemex.v3.items.WatchAvailabilityState
import com.talnemex.v3.navigation.Router
import com.talnemex.v3.viewholders.MovieDetailsFooterHolder

/**
 * Only the download pause, resume, delete and renew callbacks, the dialogs holder and the router
 * are kept as fields, because the sheets and dialogs use them later. The other callbacks are
 * handed straight to sub-holders during construction.
 */
class PlayerMovieDetailsHolder(
        rootView: View,
        addToBookmarks: () -> Unit,
        removeFromBookmarks: () -> Unit,
        onTrailerClick: (TrailerItem) -> Unit,
        startMovieDownload: (MovieDetailsItem) -> Unit,
        private val pauseMovieDownloadClick: (MovieDetailsItem) -> Unit,
        private val resumeMovieDownloadClick: (MovieDetailsItem) -> Unit,
        private val deleteMovieDownloadClick: (MovieDetailsItem) -> Unit,
        private val renewMovieDownloadClick: (MovieDetailsItem) -> Unit,
        goToProducts: () -> Unit,
        goToRents: () -> Unit,
        goToPurchases: () -> Unit,
        goToSeasonsPurchaseOptions: () -> Unit,
        private val dialogsHolder: ScreenDialogsHolder,
        private val router: Router
) {
    /**
     * Used to build the titles and messages of the bottom sheets and dialogs.
     */
    private val resources: Resources = rootView.resources

    /**
     * Looks up child views by id, so rootView's layout must contain header, footer and
     * purchaseOptions views.
     */
    private val headerHolder = VodDetailsHeaderHolder(
            view = rootView.findViewById(R.id.header),
            addToBookmarks = addToBookmarks,
            removeFromBookmarks = removeFromBookmarks
    )

    private val footerHolder = MovieDetailsFooterHolder(
            view = rootView.findViewById(R.id.footer),
            onTrailerClick = onTrailerClick
    )

    // Reacts to a download button tap according to the current download state
    private val downloadStateHolder = MovieDownloadStateHolder(
            rootView = rootView,
            onDownloadStateChanged = {
                when (it) {
                    // Starts a download of the movie from the last renderContent call; with no
                    // content rendered, the tap is ignored.
                    PlayerScreen.DownloadState.Available -> content?.item?.let { startMovieDownload(it) }
                    is PlayerScreen.DownloadState.Active -> showActiveDownloadOptions(it)
                    // The Downloaded state carries no data, so the sheet is built only from the
                    // stored content.
                    PlayerScreen.DownloadState.Downloaded -> showCompletedDownloadOptions()
                    is PlayerScreen.DownloadState.Expired -> showRenewDownloadDialog(it)
                }
            }
    )

    private val purchaseHolder = PurchaseOptionsHolder(
            view = rootView.findViewById(R.id.purchaseOptions),
            goToProducts = goToProducts,
            goToRents = goToRents,
            goToPurchases = goToPurchases,
            goToSeasonsPurchaseOptions = goToSeasonsPurchaseOptions
    )

    /**
     * Null until renderContent runs, and set back to null if renderContent is passed null; every
     * action lambda reads this field at tap time instead of capturing the item.
     */
    private var content: PlayerScreen.Content.Movie? = null

    private fun showActiveDownloadOptions(item: PlayerScreen.DownloadState.Active) {
        // listOfNotNull drops whichever branch is null, so exactly one of pause or resume appears,
        // followed by delete; for example paused = true yields [resume, delete].
        val options = listOfNotNull(
                if (!item.paused) ActionsBottomBarState.Action(
                        iconRes = R.drawable.ic_icon_pause_download,
                        title = resources.getString(R.string.pause_download),
                        action = { content?.item?.let { pauseMovieDownloadClick(it) } }
                ) else null,
                if (item.paused) ActionsBottomBarState.Action(
                        iconRes = R.drawable.ic_icon_download,
                        title = resources.getString(R.string.resume_download),
                        action = { content?.item?.let { resumeMovieDownloadClick(it) } }
                ) else null,
                ActionsBottomBarState.Action(
                        iconRes = R.drawable.ic_icon_delete,
                        title = resources.getString(R.string.delete_download),
                        action = { showDeleteMovieDialog() }
                )
        )
        val options1 = ActionsBottomBarState(options)

        val item_bottom_bar_actions = R.layout.item_bottom_bar_actions
        // Passes positionally the same arguments that showCompletedDownloadOptions passes by name:
        // options, layout id, options class, a null updateHolder and a holder factory.
        dialogsHolder.showOrUpdateBottomSheet(
                options1,
                item_bottom_bar_actions,
                ActionsBottomBarState::class,
                null,
                {
                    // The listener receives this holder as its constructor argument.
                    ActionsBottomBarHolder(it, ActiveDownloadBottomBarListener(this))
                }
        )
    }


    /**
     * Always shows two actions, play offline and delete; play offline hands the router the content
     * id of the stored movie's playable info.
     */
    private fun showCompletedDownloadOptions() {
        val options = listOfNotNull(
                ActionsBottomBarState.Action(
                        iconRes = R.drawable.ic_icon_play_download,
                        title = resources.getString(R.string.play_offline),
                        action = {
                            content?.item?.let { router.playOffline(it.playableInfo.content.id) }
                        }
                ),
                ActionsBottomBarState.Action(
                        iconRes = R.drawable.ic_icon_delete,
                        title = resources.getString(R.string.delete_download),
                        action = { showDeleteMovieDialog() }
                )
        )
        dialogsHolder.showOrUpdateBottomSheet(
                options = ActionsBottomBarState(options),
                layoutId = R.layout.item_bottom_bar_actions,
                optionsClass = ActionsBottomBarState::class,
                updateHolder = null,
                createHolder = {
                    ActionsBottomBarHolder(
                            it,
                            CompletedDownloadBottomBarListener(
                                    this
                            )
                    )
                }
        )
    }

    /**
     * Deletion happens only when the positive button is pressed, and it uses the content stored at
     * that moment, not at the moment the dialog opened.
     */
    private fun showDeleteMovieDialog() {
        dialogsHolder.showAlertOnce(
                create = {
                    setTitle(R.string.delete_download)
                    setMessage(
                            resources.getString(
                                    R.string.delete_download_message,
                                    content?.item?.info?.name
                            )
                    )
                    setPositiveButton(R.string.delete) { _, _ ->
                        content?.item?.let { deleteMovieDownloadClick(it) }
                    }
                    setNegativeButton(android.R.string.cancel, null)
                }
        )
    }

    /**
     * A renewable expiry offers renew or cancel; otherwise the dialog only informs the user and
     * closes with OK.
     */
    private fun showRenewDownloadDialog(state: PlayerScreen.DownloadState.Expired) {
        dialogsHolder.showAlertOnce(
                create = {
                    setTitle(R.string.downloaded_content_expired_title)
                    if (state.renewable) {
                        setMessage(R.string.downloaded_content_expired_message_renewable)
                        setPositiveButton(R.string.renew_download) { _, _ ->
                            content?.item?.let { renewMovieDownloadClick(it) }
                        }
                        setNegativeButton(android.R.string.cancel, null)
                    } else {
                        setMessage(R.string.downloaded_content_expired_message)
                        setPositiveButton(android.R.string.ok, null)
                    }
                }
        )
    }

    /**
     * Content is stored even when it is null, but the sub-holders are then left untouched and keep
     * showing whatever they last displayed.
     */
    fun renderContent(content: PlayerScreen.Content.Movie?, watchAvailabilityState: WatchAvailabilityState) {
        this.content = content
        content?.let {
            // The safe cast gives the purchase holder null for any availability state that is not
            // WithPurchases.
            purchaseHolder.update(watchAvailabilityState as? WatchAvailabilityState.WithPurchases)
            headerHolder.update(it.item.info, it.item.favorite)
            footerHolder.update(it.item.info)
            // The download holder receives both the download state and the watch availability.
            downloadStateHolder.update(it.downloadState, watchAvailabilityState)
        }
    }
}

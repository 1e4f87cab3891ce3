package by.a1.smartphone.screens.contentDetails.holders

import androidx.core.view.isGone
import androidx.core.view.isVisible
import by.a1.common.api.UserInfo
import by.a1.common.api.websocket.WebSocketClient
import by.a1.common.api.websocket.model.ContentMessage
import by.a1.common.content.accessability.WatchAvailabilityState
import by.a1.common.content.downloads.DownloadState
import by.a1.common.features.screensharing.ScreenSharingHelper
import by.a1.common.features.screensharing.ScreenSharingInteraction
import by.a1.smartphone.databinding.ItemVodActionsRowBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class VodDetailsHeaderHolder(
    isVisibleScreenSharing: Boolean,
    actionsRowBinding: ItemVodActionsRowBinding,
    addToBookmarks: () -> Unit = {},
    removeFromBookmarks: () -> Unit = {},
    voteUp: () -> Unit = {},
    voteDown: () -> Unit = {},
    runIfAuthorizedOrSignIn: (action: () -> Unit) -> Unit,
    screenSharingHelper: ScreenSharingHelper?,
    onDownloadClick: (state: DownloadState, availabilityState: WatchAvailabilityState) -> Unit = { _, _ -> }
) {

    private val bookmarkContainer = actionsRowBinding.bookmarkContainer

    private val addBookmarkView = actionsRowBinding.addBookmark
    private val removeBookmarkView = actionsRowBinding.removeBookmark

    private val voteUpView = actionsRowBinding.voteUp
    private val voteDownView = actionsRowBinding.voteDown

    private val screenSharing = actionsRowBinding.screenSharing

    // Holds an empty ContentMessage until setContentMessage is called.
    private var contentMessage: ContentMessage = ContentMessage()

    // Download taps also pass through runIfAuthorizedOrSignIn before reaching onDownloadClick.
    private val downloadStateHolder = DownloadStateHolder(
        containerView = actionsRowBinding.downloadsContainer,
        onDownloadClick = { state, watchState ->
            runIfAuthorizedOrSignIn {
                onDownloadClick(state, watchState)
            }
        }
    )

    private val voteViewHolder = VoteViewHolder(
        voteUpView = actionsRowBinding.voteUp,
        voteDownView = actionsRowBinding.voteDown
    )

    init {
        // Every action callback is invoked only through runIfAuthorizedOrSignIn, which decides
        // whether it runs.
        addBookmarkView.setOnClickListener {
            runIfAuthorizedOrSignIn {
                addToBookmarks()
            }
        }

        removeBookmarkView.setOnClickListener {
            runIfAuthorizedOrSignIn {
                removeFromBookmarks()
            }
        }

        voteUpView.setOnClickListener {
            runIfAuthorizedOrSignIn {
                voteUp()
            }
        }

        voteDownView.setOnClickListener {
            runIfAuthorizedOrSignIn {
                voteDown()
            }
        }

        // Checked once at construction, so signing in later does not reveal the button; nothing
        // here updates it again.
        screenSharing.isGone = !UserInfo.isAuthorized() || !isVisibleScreenSharing
        screenSharing.setOnClickListener {
            // Reconnect the socket before asking for available devices
            if (!WebSocketClient.getConnectedStatus().value) {
                WebSocketClient.openWebSocket()
            }
            // contentMessage is read when the coroutine runs, so it carries the latest
            // setContentMessage value, or an empty ContentMessage() if none was set.
            CoroutineScope(Dispatchers.IO).launch {
                screenSharingHelper?.sendInteraction(ScreenSharingInteraction.ShowAvailableDevices(contentMessage))
            }
        }
    }

    fun setContentMessage(message: ContentMessage) {
        contentMessage = message
    }

    fun updateVote(
        voteEnabled: Boolean,
        vote: Boolean? = null
    ) {
        voteViewHolder.setVoteImagesState(voteEnabled, vote)
    }

    fun updateFavorites(
        showBookmarks: Boolean,
        isFavorite: Boolean
    ) {
        bookmarkContainer.isVisible = showBookmarks
        // Add and remove are never shown together, and both hide when bookmarks are off.
        addBookmarkView.isVisible = !isFavorite && showBookmarks
        removeBookmarkView.isVisible = isFavorite && showBookmarks
    }

    fun updateDownload(
        downloadState: DownloadState? = null,
        watchAvailabilityState: WatchAvailabilityState? = null
    ) {
        // Both states are needed. If either is null the call is ignored and the row keeps its
        // previous download state.
        if (downloadState == null || watchAvailabilityState == null) return
        downloadStateHolder.update(
            downloadState = downloadState,
            watchAvailabilityState = watchAvailabilityState,
        )
    }

}

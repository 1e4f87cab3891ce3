/*
 * Shows a movie's details page and drives its download flow. The view model is built from
 * navigation arguments, with its own dependency sub-scope and a movie content identity.
 * initializeView creates the dialog holder, whose callbacks send pause, resume, delete and renew
 * back to the view model's download handler or open the player for the downloaded copy. The event
 * collectors set up in onViewLifecycleCreated use that holder, so they depend on it already
 * existing. A download click leads to payment, a new download or one of the holder's dialogs,
 * depending on availability and the stored download info.
 */
package by.a1.smartphone.screens.contentDetails.movies

import android.os.Bundle
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import by.a1.common.content.ContentIdentity
import by.a1.common.content.ContentType
import by.a1.common.content.accessability.WatchAvailabilityState
import by.a1.common.content.downloads.DownloadState
import by.a1.common.features.contentDetails.movie.MovieDetailsViewModel
import by.a1.common.player.PlayerOverlayArguments
import by.a1.common.player.RelatedContentContext
import by.a1.common.player.states.PlayerInitialContent
import by.a1.smartphone.R
import by.a1.smartphone.databinding.ItemStubBinding
import by.a1.smartphone.screens.contentDetails.VodContentDetailsFragment
import by.a1.smartphone.util.dialogs.DownloadDialogHolder
import by.a1.smartphone.util.dialogs.ScreenDialogsHolder
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.collectLatest
import toothpick.ktp.KTP

class MovieDetailsPageFragment : VodContentDetailsFragment<ItemStubBinding, MovieDetailsViewModel>(
    createExtraContentViewBinding = ItemStubBinding::inflate,
    dataClass = MovieDetailsViewModel::class,
    createViewModel = { _, bundle ->
        val argsData = MovieDetailsPageFragmentArgs.fromBundle(bundle!!)

        val scope = KTP.openRootScope().openSubScope(MovieDetailsViewModel::class)
        val identity = ContentIdentity(argsData.id, ContentType.MOVIES)

        MovieDetailsViewModel(
            scope,
            identity,
            argsData.autoplay,
            argsData.relatedContext ?: RelatedContentContext.Empty,
            argsData.promoCodeItem
        )
    }
) {
    // Assigned in initializeView; reading it before that throws
    // UninitializedPropertyAccessException.
    private lateinit var downloadDialogHolder: DownloadDialogHolder

    override val isDescriptionCollapsible = true

    override fun initializeView(savedBundle: Bundle?) {
        super.initializeView(savedBundle)
        activity?.actionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
        }
        val screenDialogHolder = ScreenDialogsHolder(requireActivity(), this)
        downloadDialogHolder = DownloadDialogHolder(
            screenDialogHolder,
            resources,
            { data.downloadHandler.pauseDownload(it) },
            { data.downloadHandler.resumeDownload(it) },
            { data.downloadHandler.deleteDownload(it) },
            { data.downloadHandler.renewDownload(it) },
            {
                // Opens the player on the downloaded copy of this movie and starts playback at
                // once.
                activity?.router?.showPlayerOverlay(
                    PlayerOverlayArguments(
                        PlayerInitialContent.Downloaded(data.contentIdentity),
                        autoplay = true
                    )
                )
            }
        )
    }

    override fun onViewLifecycleCreated() {
        super.onViewLifecycleCreated()

        binding.pageStateView.bindToLifecycle(viewLifecycleOwner, data.stateHandler)

        data.downloadHandler.eventNotifyIfWiFiUnavailable.collectAsEvent {
            downloadDialogHolder.notifyIfWiFiUnavailable()
        }

        data.downloadHandler.eventNeedSelectDownloadQuality.collectAsEvent {
            // The quality picked in the dialog is passed straight to startDownload.
            downloadDialogHolder.showDownloadQualitySelection { selected ->
                data.downloadHandler.startDownload(quality = selected)
            }
        }

        val state = data.stateHandler.contentFlow
        viewScope.launch {
            // Collection pauses whenever the lifecycle falls below RESUMED, and collectLatest
            // cancels a renderState call that is still running once a newer state arrives.
            state.flowWithLifecycle(lifecycle, Lifecycle.State.RESUMED).collectLatest {
                renderState(it)
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, registering this destination with the movie identity rebuilt from
        // the current id.
        activity?.playerContentDestinationsWatcher?.registerCurrentDestinationWithContent(
            destinationId = R.id.destinationMovieDetailsPage,
            content = listOf(ContentIdentity.movie(data.contentIdentity.id))
        )
    }

    override fun onDownloadClick(state: DownloadState, availability: WatchAvailabilityState) {
        val downloadInfo = state.downloadInfo
        // Clicks are ignored until the content item has loaded.
        val item = data.stateHandler.content?.item ?: return

        // Payment takes precedence over every download state, even an existing download.
        if (availability is WatchAvailabilityState.PurchaseRequired) {
            data.resolvePaymentAction(availability.content, data.promoCodeItem, false)
            return
        }

        // With no download record, a download starts only when the state reports it as available;
        // otherwise the click does nothing.
        if (downloadInfo == null) {
            if (state.available) {
                data.downloadHandler.startDownload()
            }
            return
        }

        when {
            // The checks run in order, so a download that is both expired and completed gets the
            // renew dialog, and a user without access gets the unavailable dialog whatever the
            // download's status.
            !downloadInfo.isAccessGrantedForUser ->
                downloadDialogHolder.showUnavailableForUser(item)

            downloadInfo.isExpired ->
                downloadDialogHolder.showRenewDownloadDialog(item, downloadInfo)

            downloadInfo.isCompleted ->
                downloadDialogHolder.showCompletedDownloadOptions(item)

            else ->
                downloadDialogHolder.showActiveDownloadOptions(item, downloadInfo)
        }
    }
}

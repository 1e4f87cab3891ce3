/*
 * Movie details screen on top of the shared VOD details fragment. It builds its view model from
 * the navigation arguments and tells the activity's player destination watcher which movie is
 * shown on every start. Download taps are routed to a payment flow, a new download or one of the
 * download dialogs. The dialog holder is created in initializeView and also used by the event
 * collectors set up in onViewLifecycleCreated, so it has to exist before any of those events
 * arrive. Page state from the view model is rendered only while the fragment is resumed.
 */
package com.talnemex.smartphone.screens.contentDetails.movies

import android.os.Bundle
import com.talnemex.common.content.ContentIdentity
import com.talnemex.common.content.ContentType
import com.talnemex.common.content.accessability.WatchAvailabilityState
import com.talnemex.common.content.downloads.DownloadState
import com.talnemex.common.dialog.DownloadDialogHolder
import com.talnemex.common.dialog.ScreenDialogsHolder
import com.talnemex.common.player.PlayerRequest
import com.talnemex.common.player.RelatedContentContext
import com.talnemex.common.player.states.PlayerInitialContent
import com.talnemex.smartphone.R
import com.talnemex.smartphone.databinding.ItemStubBinding
import com.talnemex.smartphone.screens.contentDetails.VodContentDetailsFragment
import toothpick.ktp.KTP
import viewmodel.MovieDetailsViewModel

class MovieDetailsPageFragment : VodContentDetailsFragment<ItemStubBinding, MovieDetailsViewModel>(
    ItemStubBinding::inflate,
    MovieDetailsViewModel::class,
    createViewModel = { bundle ->
        val params = MovieDetailsArgs.fromBundle(bundle)
        MovieDetailsViewModel(
            KTP.openRootScope()
                .openSubScope(MovieDetailsViewModel::class),
            ContentIdentity(params.id, ContentType.MOVIES),
            params.flag,
            params.context ?: RelatedContentContext.Empty,
            params.promoCode
        )
    },
) {
    // Assigned in initializeView; reading it earlier throws UninitializedPropertyAccessException.
    private lateinit var downloadDialogHolder: DownloadDialogHolder

    override val downloadEnabled: Boolean = true

    override fun onStart() {
        super.onStart()
        mainActivity
            ?.playerContentDestinationsWatcher
            ?.setCurrentContent(R.id.contentDetails, listOf(ContentIdentity.movie(contentViewModel.content.id)))
    }

    override fun onDownloadStateChanged(
        state: DownloadState,
        availability: WatchAvailabilityState
    ) {
        val downloadInfo = state.downloadInfo
        // Without a loaded item no dialog can be built, so the tap is ignored.
        val item = contentViewModel.stateHandler.currentState?.item ?: return
        // Branch order decides the result: a purchase requirement wins over any download info, and
        // an unfinished download shows progress even when hasError is set (isCompleted=false,
        // hasError=true gives the progress dialog).
        when {
            availability is WatchAvailabilityState.PurchaseRequired -> {
                contentViewModel.resolvePaymentAction(
                    availability.content,
                    contentViewModel.promoCode,
                    false
                )
            }

            // With no download record, a download starts only when the state reports it available;
            // otherwise nothing happens.
            downloadInfo == null -> if (state.available) {
                contentViewModel.downloadHandler.startDownload()
            }

            !downloadInfo.isCompleted -> downloadDialogHolder.showProgressDialog(item)

            downloadInfo.hasError -> downloadDialogHolder.showErrorDialog(item, downloadInfo)
            downloadInfo.isExpired -> downloadDialogHolder.showExpiredDialog(item)
            else -> downloadDialogHolder.showCompletedDialog(item, downloadInfo)
        }
    }

    override fun initializeView(savedInstanceState: Bundle?) {
        super.initializeView(savedInstanceState)
        mainActivity?.actionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
        }
        // Each callback forwards the dialog's download to the matching handler call, and the
        // offline player is opened by posting a router event with the downloaded content.
        downloadDialogHolder = DownloadDialogHolder(
            ScreenDialogsHolder(requireActivity(), this),
            resources,
            onPause = { contentViewModel.downloadHandler.pauseDownload(it) },
            onResume = { contentViewModel.downloadHandler.resumeDownload(it) },
            onDelete = { contentViewModel.downloadHandler.deleteDownload(it) },
            onRenew = { contentViewModel.downloadHandler.renewDownload(it) },
            onStartOfflinePlayer = {
                mainActivity?.router?.postEvent(
                    PlayerRequest(
                        initialContent = PlayerInitialContent.Downloaded(contentViewModel.content),
                        isOffline = true
                    )
                )
            }
        )
    }

    override fun onViewLifecycleCreated() {
        super.onViewLifecycleCreated()
        binding.pageStateView.bind(
            viewLifecycleOwner,
            contentViewModel.stateHandler
        )
        collectAsEvent(contentViewModel.downloadHandler.eventNotifyIfWiFiUnavailable) {
            downloadDialogHolder.showWiFiUnavailableDialog()
        }
        // The chosen quality is passed to a fresh startDownload call.
        collectAsEvent(contentViewModel.downloadHandler.eventNeedSelectDownloadQuality) {
            downloadDialogHolder.showSelectQualityDialog(
                onStartDownload = { quality ->
                    contentViewModel.downloadHandler.startDownload(quality = quality)
                }
            )
        }
        // Collection pauses outside the resumed state, so updates made in the background appear
        // once the screen is resumed.
        contentViewModel.stateHandler.stateFlow.collectWhenResumed { state ->
            renderContentState(state)
        }
    }
}

/*
 * Renders the audioshow details screen from a state object and sends user taps back through
 * callbacks carried by that state. render stores the latest state, feeds a header item plus one
 * item per part into a diff adapter, and opens or dismisses a dialog to match the state's overlay.
 * Click handlers read the stored state and do nothing unless it is Loaded; the stored state is
 * cleared when the view detaches. The overlayShown flag is shared by render and the methods that
 * open other dialogs, so a null overlay dismisses only a dialog that this view opened for an
 * overlay.
 */
package com.talnemex.smartphone.screens.audioshowDetails

import android.app.Activity
import android.widget.ProgressBar
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.talnemex.api.ApiConfig
import com.talnemex.difflist.DiffAdapter
import com.talnemex.difflist.DiffItem
import com.talnemex.features.dialog.AlertDialogState
import com.talnemex.kotlin.extensions.view.setVisible
import com.talnemex.mvp.MvpView
import com.talnemex.mvp.inflater.MvpScreenContext
import by.a1.smartphone.R
import com.talnemex.smartphone.features.downloads.openDownloadsDialog
import com.talnemex.smartphone.features.downloads.showConfirmDialog
import com.talnemex.utils.ScreenDialogsHolder
import by.a1.common.dialog.bottombar.ActionsBottomBarHolder
import com.talnemex.v3.items.ActionsBottomBar
import com.talnemex.v3.items.PaymentPlan
import com.talnemex.v3.items.ProductItem
import com.talnemex.v3.navigation.NavigationRouter
import core.ui.common.ext.activity.goBack
import core.ui.common.ext.recycler.setUpRecycler

class AudioshowDetailsView(
    private val router: NavigationRouter,
    inflater: MvpScreenContext,
    private val activity: Activity,
    private val dialogsHolder: ScreenDialogsHolder
) : MvpView<AudioshowDetailsPresenter>(), AudioshowDetailsContract.View {
    private val rootView = inflater.inflate(R.layout.screen_audioshow_details)
    private val toolbar = rootView.findViewById<Toolbar>(R.id.toolbar)
    private val listView = rootView.findViewById<RecyclerView>(R.id.list)
    private val progressBar = rootView.findViewById<ProgressBar>(R.id.progress)

    /**
     * Last rendered state, read by every click handler. It is null before the first render and
     * after detach, so taps at those times invoke nothing.
     */
    private var state: AudioshowDetailsState? = null

    // True while a bottom bar or error shown for an overlay has not been replaced by another dialog.
    private var overlayShown = false

    override fun getRouter(): NavigationRouter? = router

    /**
     * Two row types are registered: one header and one per part. The header holder gets nine
     * callbacks, two of which both route to onProductClick.
     */
    private val adapter = DiffAdapter.create {
        register(
            AudioshowHeaderItem::class.java,
            R.layout.item_audioshow_details,
            defaults(),
            false,
            { itemView ->
                AudioshowHeaderViewHolder(
                    itemView,
                    { onPartPlayClick(it) },
                    { onPartPauseClick(it) },
                    { onPartDownloadClick(it) },
                    { onDownloadAllClick() },
                    { onVoteUpClick() },
                    { onVoteDownClick() },
                    { onProductClick(it) },
                    { onProductClick(it) },
                    { onRentClick(it) }
                )
            },
            null
        )
        register(
            AudioshowDetailsItem.PartWithPlaybackState::class.java,
            R.layout.item_audioshow_part,
            defaults(),
            false,
            { itemView ->
                AudioshowPartViewHolder(
                    itemView,
                    { onPartPlayClick(it) },
                    { onPartPauseClick(it) },
                    { onPartClick(it) },
                    { onPartDownloadClick(it) }
                )
            },
            null
        )
    }

    override fun onViewDetached() {
        super.onViewDetached()
        // Dropping the state keeps late taps from running callbacks that belong to a screen no
        // longer attached.
        state = null
    }

    override fun render(state: AudioshowDetailsState) {
        this.state = state
        (state as? AudioshowDetailsState.Loaded)?.let {
            progressBar.setVisible(false)
            listView.setVisible(true)

            toolbar.title = it.content.audioshow.title
            // The header always comes first and the parts follow in content order. The header is
            // marked selected when selectedPartId equals the current part's id; for example, "p2"
            // and "p2" give true. Each part row is marked selected by the same id comparison.
            val items = listOf<DiffItem>(
                AudioshowHeaderItem(
                    it.content.audioshow,
                    it.actions,
                    it.voteState,
                    it.selectedPartId == it.content.audioshow.currentPart?.id,
                    it.content.summary
                )
            ) + it.content.parts.map { part ->
                AudioshowDetailsItem.PartWithPlaybackState(
                    part = part,
                    isSelected = it.selectedPartId == part.id
                )
            }

            adapter.setItems(items)

            // The open dialog follows the state. A null overlay dismisses a bottom bar or error
            // shown for an earlier overlay, unless another dialog has replaced it since.
            when (val overlay = it.overlay) {
                is AudioshowDetailsOverlay.PartActions -> showPartActionsOverlay(overlay)
                is AudioshowDetailsOverlay.Error -> showDownloadError(overlay)
                null -> if (overlayShown) dialogsHolder.dismiss()
            }
            // Recorded after the overlay is handled, so the next render knows whether a later null
            // overlay should dismiss what this one opened.
            overlayShown = it.overlay != null
        }
        // Runs for every state. For Loaded it repeats the visibility set above; for a state that
        // is neither Loaded nor Loading, both the list and the progress bar are hidden.
        listView.setVisible(state is AudioshowDetailsState.Loaded)
        progressBar.setVisible(state is AudioshowDetailsState.Loading)
    }

    init {
        // This init block sits after the adapter property, and Kotlin initializes in textual
        // order, so the adapter already exists when it is attached here.
        listView.adapter = adapter
        listView.setUpRecycler()
        toolbar.setNavigationOnClickListener { activity.goBack() }
    }

    /**
     * An Error overlay becomes an alert with a single OK button that runs the overlay's action.
     */
    private fun showDownloadError(downloadError: AudioshowDetailsOverlay.Error) {
        dialogsHolder.showAlert(
            AlertDialogState(
                title = resources.getString(R.string.download_error),
                text = downloadError.message,
                positiveBtn = resources.getString(R.string.ok),
                onPositive = downloadError.action
            )
        )
    }

    private fun showPartActionsOverlay(state: AudioshowDetailsOverlay.PartActions) {
        // A row is added only for each non-null callback, in a fixed order: offline, online,
        // pause, download, resume, delete. If only download and deleteDownload are set, the bar
        // shows two rows.
        val content = ActionsBottomBar(
            listOfNotNull(
                state.listenOffline?.let {
                    ActionsBottomBar.Action(
                        R.drawable.ic_icon_play_download,
                        resources.getString(R.string.listen_offline),
                        it
                    )
                },
                state.listenOnline?.let {
                    ActionsBottomBar.Action(
                        R.drawable.ic_icon_play_download,
                        resources.getString(R.string.listen_online),
                        it
                    )
                },
                state.pauseDownload?.let {
                    ActionsBottomBar.Action(
                        R.drawable.ic_icon_pause_download,
                        resources.getString(R.string.pause_download),
                        it
                    )
                },
                state.download?.let {
                    ActionsBottomBar.Action(
                        R.drawable.ic_icon_download,
                        resources.getString(R.string.download)
                    ) {
                        // Download and resume first open the downloads dialog, which clears
                        // overlayShown, and then run the callback. A render that follows with a
                        // null overlay therefore leaves that dialog open.
                        showDownloadsDialog()
                        it.invoke()
                    }
                },
                state.resumeDownload?.let {
                    ActionsBottomBar.Action(
                        R.drawable.ic_icon_download,
                        resources.getString(R.string.resume_download)
                    ) {
                        showDownloadsDialog()
                        it.invoke()
                    }
                },
                state.deleteDownload?.let {
                    ActionsBottomBar.Action(
                        R.drawable.ic_icon_delete,
                        resources.getString(R.string.delete_download),
                        it
                    )
                }
            )
        )

        // The overlay's onDismiss callback is handed to the holder. The bar's holder closes itself
        // through dialogsHolder.dismiss.
        dialogsHolder.showOverlay(
            content,
            R.layout.item_bottom_bar_actions,
            0,
            ActionsBottomBar::class,
            state.onDismiss,
            false
        ) { ActionsBottomBarHolder(it) { dialogsHolder.dismiss() } }
    }

    /**
     * Clears overlayShown so that a later render with no overlay does not dismiss this confirm
     * dialog. Confirming reports the part id to the presenter, and nothing happens if there is no
     * presenter.
     */
    fun showUnavailableForUser(partId: String) {
        overlayShown = false
        dialogsHolder.showConfirmDialog({
            presenter?.onPartUnavailable(partId)
        })
    }

    private fun showDownloadsDialog() {
        overlayShown = false
        dialogsHolder.openDownloadsDialog(resources)
    }

    /**
     * The downloads dialog is opened before downloadAll runs, matching the order used by the
     * single-part download actions.
     */
    private fun onDownloadAllClick() {
        (state as? AudioshowDetailsState.Loaded)?.let {
            showDownloadsDialog()
            it.downloadAll()
        }
    }

    private fun onPartClick(part: AudioshowDetailsItem.PartWithPlaybackState) {
        (state as? AudioshowDetailsState.Loaded)?.onPartClick?.invoke(part.part)
    }

    /**
     * There are three cases. With no download info, the downloads dialog opens and the download
     * still starts. With info not available for the default storage, a confirm dialog is shown and
     * the download is skipped. Otherwise the download starts directly.
     */
    private fun onPartDownloadClick(part: AudioshowDetailsItem.Part) {
        (state as? AudioshowDetailsState.Loaded)?.let {
            val downloadInfo = part.downloadInfo

            if (downloadInfo == null) {
                showDownloadsDialog()
            } else if (!downloadInfo.isAvailableFor(ApiConfig.Storage.defaultStorage())) {
                showUnavailableForUser(part.id)
                return
            }
            it.onPartDownload(part)
        }
    }

    private fun onPartPauseClick(part: AudioshowDetailsItem.Part) {
        (state as? AudioshowDetailsState.Loaded)?.onPartPause?.invoke(part)
    }

    private fun onPartPlayClick(part: AudioshowDetailsItem.Part) {
        (state as? AudioshowDetailsState.Loaded)?.onPartPlay?.invoke(part)
    }

    /**
     * Product and rent taps go through the Loaded state's actions. If there is no actions object
     * or no matching callback, the tap is ignored.
     */
    private fun onProductClick(item: ProductItem) {
        (state as? AudioshowDetailsState.Loaded)?.actions?.onProductClick?.invoke(item)
    }

    private fun onRentClick(plan: PaymentPlan.RentPlan) {
        (state as? AudioshowDetailsState.Loaded)?.actions?.onRentClick?.invoke(plan)
    }

    /**
     * Voting, like play and pause, forwards straight to the optional callback of the Loaded state.
     */
    private fun onVoteUpClick() {
        (state as? AudioshowDetailsState.Loaded)?.onVoteUp?.invoke()
    }

    private fun onVoteDownClick() {
        (state as? AudioshowDetailsState.Loaded)?.onVoteDown?.invoke()
    }
}

/*
 * Shows the downloaded episodes of one series, grouped under headers, and lets the user play,
 * swipe-delete or multi-select and delete them. The view model is built with the seriesId from the
 * navigation args and a DI subscope opened under DownloadsViewModel. Each content state from
 * data.stateHandler goes through renderState, which updates the list, the empty label, swiping,
 * the action mode and the settings menu item. View-model event flows open dialogs or the player
 * only while the fragment is resumed. Header clicks, card clicks, long presses and the action mode
 * all change selection through the same data.deleteItemsUseCase.
 */
package by.a1.smartphone.screens.downloads.list.completedSeries

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.ItemTouchHelper
import by.a1.common.content.ContentIdentity
import by.a1.common.content.ContentType
import by.a1.common.features.downloads.DownloadItem
import by.a1.common.player.PlayerOverlayArguments
import by.a1.common.player.states.PlayerInitialContent
import by.a1.smartphone.R
import by.a1.smartphone.databinding.FragmentCompletedSeriesDownloadsBinding
import by.a1.smartphone.screens.createDownloadedSeriesAdapter
import by.a1.smartphone.screens.base.MvvmDiFragment
import by.a1.smartphone.screens.contentDetails.movies.MovieDetailsPageFragmentArgs
import by.a1.smartphone.screens.downloads.list.DownloadedItem
import by.a1.smartphone.screens.downloads.list.DownloadsViewModel
import by.a1.smartphone.screens.downloads.list.data.Header
import by.a1.smartphone.screens.downloads.list.data.isSelected
import by.a1.smartphone.util.DeleteActionModeCallback
import by.a1.smartphone.util.SwipeItemTouchHelper
import by.a1.smartphone.util.collectEvents
import by.a1.smartphone.util.setState
import by.a1.smartphone.util.dialogs.notifyIfWiFiUnavailable
import by.a1.smartphone.util.dialogs.showExpiredAndCannotConnectDialogFor
import by.a1.smartphone.util.dialogs.showExpiredDialogFor
import by.a1.smartphone.util.dialogs.showSubscriptionInactiveDialog
import by.a1.smartphone.util.dialogs.showUnavailableForUser
import by.a1.smartphone.util.dialogs.ScreenDialogsHolder
import com.talnemex.difflist.DiffAdapter
import com.talnemex.difflist.WithIdAndSlug
import com.talnemex.kotlin.extensions.recyclerview.disableDefaultChangeAnimation
import com.talnemex.utils.Log
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import toothpick.ktp.KTP

class DownloadsCompletedSeriesFragment :
    MvvmDiFragment<FragmentCompletedSeriesDownloadsBinding, DownloadsCompletedSeriesViewModel>(
        FragmentCompletedSeriesDownloadsBinding::inflate,
        DownloadsCompletedSeriesViewModel::class,
        { fragment, _ ->
            val args = fragment.navArgs<DownloadsCompletedSeriesFragmentArgs>()
            val seriesId = args.value.seriesId
            /**
             * The view model gets a subscope of the root scope keyed by DownloadsViewModel's
             * class, so its dependencies resolve from that subscope.
             */
            val parentScope = KTP.openRootScope().openSubScope(DownloadsViewModel::class.java)
            DownloadsCompletedSeriesViewModel(parentScope, seriesId)
        }
    ) {

    private val args: DownloadsCompletedSeriesFragmentArgs by navArgs()

    internal lateinit var dialogHelper: ScreenDialogsHolder

    private var settingsButton: MenuItem? = null

    // On a navigation page the toolbar is hidden and the status bar padding is dropped, so these
    // two flags always agree.
    override val showToolbar: Boolean
        get() = !args.isNavigationPage

    override val toolbar: Toolbar
        get() = binding.toolbarNoAppActionBar

    override val useStatusBarPadding: Boolean
        get() = !args.isNavigationPage

    // Built lazily on first access, which is the assignment to binding.list in initializeView.
    private val adapter: DiffAdapter by lazy {
        createDownloadedSeriesAdapter(
            router,
            onHeaderClick = { header ->
                data.deleteItemsUseCase.markAll(
                    header.itemsGroup.items.map { it.id },
                    !header.isSelected()
                )
            },
            onDownloadedItemClick = { item ->
                if (data.hasAccesses.value?.get(item.id) == true) {
                    (item.item as? DownloadedItem.Episode)?.let { episode ->
                        activity?.router?.showPlayerOverlay(
                            PlayerOverlayArguments(
                                initialContent = PlayerInitialContent.Downloaded(
                                    identity = ContentIdentity.episode(episode.id)
                                ),
                                autoplay = true
                            )
                        )
                        // Called right after the player overlay is requested, with the same
                        // episode id.
                        data.setPlayingStartTime(episode.id)
                    }
                }
            },
            onSelectableClick = { card, _ ->
                data.deleteItemsUseCase.toggle(card.id)
            },
            onSelectableLongClick = { item ->
                val state = data.stateHandler.content
                val selectionState = state?.selectionState
                if (selectionState != null && selectionState.isSelectionAllowed && !selectionState.isSelectionMode) {
                    data.deleteItemsUseCase.startSelection(item.id)
                    true
                } else {
                    false
                }
            }
        )
    }

    override fun initializeView(savedBundle: Bundle?) {
        super.initializeView(savedBundle)
        // Without this, onCreateOptionsMenu is not called and the settings item is never created.
        setHasOptionsMenu(true)
        with(binding.list) {
            adapter = this@DownloadsCompletedSeriesFragment.adapter
            // Turns off the default change animation for items the diff updates on each new state.
            disableDefaultChangeAnimation()
        }
        binding.toolbarNoAppActionBar.isVisible = !args.isNavigationPage
        // Each swipe deletes that download by id unless renderState has turned swiping off.
        ItemTouchHelper(swipeItemTouchHelper).attachToRecyclerView(binding.list)
        // dialogHelper is lateinit, so it must be assigned before any dialog event below is
        // collected.
        dialogHelper = ScreenDialogsHolder(requireActivity(), this)
    }

    // Closing the action mode ends selection, and its delete action commits the current selection
    // to deleteItemsUseCase.
    private val actionModeCallback = DeleteActionModeCallback(
        onDestroyActionMode = { data.deleteItemsUseCase.stopSelection() },
        onDeleteClicked = { data.deleteItemsUseCase.commit() }
    )

    private val swipeItemTouchHelper = SwipeItemTouchHelper(
        onSwiped = { data.deleteDownload(it) }
    )

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        Log.d(this, "[obs] DownloadsFragment onCreateOptionsMenu")
        inflater.inflate(R.menu.downloads_menu, menu)
        // The item starts hidden and renderState shows it outside selection mode; a state rendered
        // before the menu exists leaves it hidden until the next state.
        settingsButton = menu.findItem(R.id.settings).apply {
            isVisible = false
            setOnMenuItemClickListener {
                findNavController().navigate(R.id.destinationDownloadSettingsFragment)
                true
            }
        }
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onViewLifecycleCreated() {
        super.onViewLifecycleCreated()
        binding.pageStateView.bindToLifecycle(
            lifecycleOwner = viewLifecycleOwner,
            stateHandler = data.stateHandler,
            onSignInPressed = { findNavController().navigate(R.id.actionSignIn) }
        )

        // Content is collected only while the view is at least STARTED, and the latest state is
        // rendered again each time it returns to STARTED.
        viewScope.launch {
            data.stateHandler.contentFlow
                .flowWithLifecycle(lifecycle, Lifecycle.State.STARTED)
                .collectLatest { renderState(it) }
        }

        // deleteItemsUseCase's own events are handled by the shared collectEvents helper, which
        // also receives the navigation-page flag.
        data.deleteItemsUseCase.collectEvents(this, args.isNavigationPage)

        // This and the collectors below run only while RESUMED, so dialogs and the player are
        // never opened from a paused screen.
        viewScope.launch {
            data.eventNotifyIfWiFiUnavailable
                .flowWithLifecycle(lifecycle, Lifecycle.State.RESUMED)
                .collectLatest {
                    dialogHelper.notifyIfWiFiUnavailable(resources)
                }
        }
        viewScope.launch {
            data.eventShowUnavailableForUser
                .flowWithLifecycle(lifecycle, Lifecycle.State.RESUMED)
                .collectLatest { (item, identity) ->
                    showUnavailableForUser(item, identity)
                }
        }
        viewScope.launch {
            data.eventShowExpiredDialog
                .flowWithLifecycle(lifecycle, Lifecycle.State.RESUMED)
                .collectLatest { showExpiredDialogFor(it) }
        }
        viewScope.launch {
            data.eventShowExpiredAndCannotConnectDialog
                .flowWithLifecycle(lifecycle, Lifecycle.State.RESUMED)
                .collectLatest { showExpiredAndCannotConnectDialogFor(it) }
        }
        viewScope.launch {
            data.eventSubscriptionInactiveDialog
                .flowWithLifecycle(lifecycle, Lifecycle.State.RESUMED)
                .collectLatest { showSubscriptionInactiveDialog(it) }
        }
        // Opens the player with autoplay on, like the direct click path, but with an identity
        // supplied by the view model.
        viewScope.launch {
            data.eventPlayOffline
                .flowWithLifecycle(lifecycle, Lifecycle.State.RESUMED)
                .collectLatest { identity ->
                    activity?.router?.showPlayerOverlay(
                        PlayerOverlayArguments(
                            initialContent = PlayerInitialContent.Downloaded(identity),
                            autoplay = true
                        )
                    )
                }
        }
    }

    override fun onPause() {
        // Closes the delete action mode whenever the fragment pauses.
        actionModeCallback.finishActionMode()
        super.onPause()
    }

    private fun renderState(state: DownloadsCompletedSeriesState) {
        settingsButton?.isVisible = !state.selectionState.isSelectionMode
        with(binding) {
            // Shown when every group is empty; with no groups at all, all() is true, so the label
            // is also shown.
            emptyLabel.isVisible = state.selectionState.groups.all { it.items.isEmpty() }
        }

        // Swipe-to-delete is disabled while selecting, so a swipe can't delete items in the middle
        // of a multi-select.
        swipeItemTouchHelper.swipeAllowed = !state.selectionState.isSelectionMode

        actionModeCallback.setState(view, state.selectionState)

        // The series title is shown as the toolbar subtitle.
        toolbar.subtitle = state.seriesTitle

        // Each group is flattened into its Header followed by its items; two groups of 2 and 3
        // episodes give 7 rows, with each header built from the current selection mode.
        adapter.showItems(
            state.selectionState.groups.flatMap { group ->
                listOfNotNull(
                    Header(
                        itemsGroup = group,
                        isSelectionMode = state.selectionState.isSelectionMode
                    ),
                    *group.items.toTypedArray()
                )
            }
        )
    }

    private fun showUnavailableForUser(
        item: WithIdAndSlug,
        identity: ContentIdentity
    ) {
        // The dialog offers to delete the download or to open its content page.
        dialogHelper.showUnavailableForUser(
            onDeleteItem = { data.deleteDownload(item.id) },
            onGoToContent = { goToContent(identity) }
        )
    }

    private fun showExpiredDialogFor(item: DownloadItem) {
        // The expired dialog can refresh the expiration date or delete the download.
        dialogHelper.showExpiredDialogFor(
            item.info,
            refreshExpirationDate = { data.refreshExpirationDate(item) },
            deleteDownload = { data.deleteDownload(item.id) }
        )
    }

    private fun showExpiredAndCannotConnectDialogFor(item: DownloadItem) {
        // When the item is expired and no connection is available, the dialog offers only
        // deletion.
        dialogHelper.showExpiredAndCannotConnectDialogFor(
            item.info,
            deleteDownload = { data.deleteDownload(item.id) }
        )
    }

    private fun showSubscriptionInactiveDialog(item: DownloadItem) {
        // The inactive-subscription dialog offers to open the content page or delete the download.
        dialogHelper.showSubscriptionInactiveDialog(
            item.info,
            goToContent = { goToContent(item.identity) },
            deleteDownload = { data.deleteDownload(item.id) }
        )
    }

    private fun goToContent(identity: ContentIdentity) {
        // Only MOVIES navigate, to the movie details page with the id; every other content type,
        // episodes included, does nothing.
        when (identity.type) {
            ContentType.MOVIES -> {
                findNavController().navigate(
                    R.id.destinationMovieDetailsPage,
                    MovieDetailsPageFragmentArgs(identity.id).toBundle()
                )
            }
            else -> Unit
        }
    }
}

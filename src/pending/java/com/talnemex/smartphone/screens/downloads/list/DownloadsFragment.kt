/*
 * Shows the downloads list screen: content updates from the view model's state handler are
 * rendered as a diff list of group headers and download items, while clicks, long clicks, swipes
 * and action-mode commands go to the view model's delete-items use case to change selection or
 * deletion. One-shot DownloadsAction values from the view model's stateFlow are passed to
 * DownloadsActionHandler, which shows dialogs, starts offline playback, deletes items or opens
 * details. The handler is a lateinit set in initializeView, so it must be set before the first
 * action is collected. The edit-mode nav argument hides the toolbar, disables insets and zeroes
 * the top inset given to the event collector.
 */
package com.talnemex.smartphone.screens.downloads.list

import android.content.res.Resources
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.core.view.isVisible
import androidx.navigation.fragment.findNavController
import androidx.navigation.navArgs
import androidx.recyclerview.widget.ItemTouchHelper
import com.talnemex.common.content.ContentIdentity
import com.talnemex.common.content.ContentType
import com.talnemex.common.content.base.EmptyItem
import com.talnemex.common.dialog.ScreenDialogsHolder
import com.talnemex.common.features.downloads.DownloadItem
import com.talnemex.common.helpers.notifyIfWiFiUnavailable
import com.talnemex.common.helpers.showExpiredAndCannotConnectDialogFor
import com.talnemex.common.helpers.showExpiredDialogFor
import com.talnemex.common.helpers.showUnavailableForUser
import com.talnemex.common.player.PlayerRequest
import com.talnemex.common.player.states.PlayerInitialContent
import com.talnemex.difflist.DiffAdapter
import com.talnemex.difflist.DiffItem
import com.talnemex.smartphone.R
import com.talnemex.smartphone.databinding.FragmentDownloadsBinding
import com.talnemex.smartphone.screens.base.MvvmDiFragment
import com.talnemex.smartphone.screens.contentDetails.movies.MovieDetailsArgs
import com.talnemex.smartphone.screens.createDownloadsAdapter
import com.talnemex.smartphone.util.ActionModeCallbacks
import com.talnemex.smartphone.util.SwipeItemTouchHelperCallback
import com.talnemex.smartphone.util.collectEvents
import com.talnemex.smartphone.util.updateActionMode
import com.talnemex.utils.Log
import groupheader.GroupHeaderItem
import groupheader.isAllSelected
import recycler.setupList
import toothpick.ktp.KTP
import viewholder.EmptyItemViewHolder

class DownloadsFragment : MvvmDiFragment<FragmentDownloadsBinding, DownloadsViewModel>(
    FragmentDownloadsBinding::inflate,
    DownloadsViewModel::class,
    {
        /**
         * The view model gets its own Toothpick subscope, opened under the root scope and keyed by
         * the view model class.
         */
        DownloadsViewModel(
            KTP.openRootScope()
                .openSubScope(DownloadsViewModel::class.java)
        )
    },
    restoreState = true
) {
    val navArgs by navArgs<DownloadsFragmentArgs>()

    // Kept so renderState can toggle the settings item after the menu exists; it stays null until
    // onCreateOptionsMenu runs, and the safe call then skips the update.
    private var menuItem: MenuItem? = null

    private lateinit var dialogHelper: ScreenDialogsHolder
    private lateinit var downloadsActionHandler: DownloadsActionHandler

    // Built lazily on first access, which happens in initializeView. onClearGroup toggles a whole
    // group: if every item is already selected it deselects them all, otherwise it selects them
    // all.
    private val adapter: DiffAdapter by lazy {
        createDownloadsAdapter(
            router = router,
            onClearGroup = { group ->
                viewModel.observeDownloadsState.deleteItemsUseCase.selectIds(
                    ids = group.selectionGroup.items.map { it.id },
                    isSelected = !group.isAllSelected()
                )
            },
            onDownloadClick = {
                viewModel.clickHandler.handleClick(it)
            },
            onDownloadLongClick = { item, _ ->
                viewModel.observeDownloadsState.deleteItemsUseCase.selectItem(item.id)
            },
            isItemClickable = {
                // Starts selection with this item when selection is possible and not active yet
                val selection = viewModel.stateHandler.contentOrNull?.selection
                if (selection != null && selection.isSelectable && !selection.isInSelectionMode) {
                    viewModel.observeDownloadsState.deleteItemsUseCase.startSelection(it.id)
                    true
                } else {
                    false
                }
            },
            onEmptyAddHeader = {
                register<EmptyItem>(R.layout.item_empty) { EmptyItemViewHolder(it) }
            }
        )
    }

    // A swipe marks only the swiped item as deleted, wrapped in a one-element list. renderState
    // turns swiping off while selection mode is active.
    private val swipeItemTouchHelper = SwipeItemTouchHelperCallback { item ->
        viewModel.observeDownloadsState.deleteItemsUseCase.markDeleted(listOf(item))
    }
    // Select-all collects the ids of every item in every group and selects them. Nothing happens
    // while no content is loaded yet.
    private val actionModeCallback = ActionModeCallbacks(
        onSelectAllClicked = {
            viewModel.stateHandler.contentOrNull?.selection?.groups?.let { groups ->
                viewModel.observeDownloadsState.deleteItemsUseCase.selectIds(
                    ids = groups.flatMap { group -> group.items.map { it.id } },
                    isSelected = true
                )
            }
        },
        onNavigateUp = { viewModel.observeDownloadsState.deleteItemsUseCase.exitSelection() }
    )

    private fun goToContent(identity: ContentIdentity) {
        // Only movies have a details destination here. Any other content type is ignored.
        when (identity.type) {
            ContentType.MOVIES -> findNavController().navigate(
                R.id.movie_details,
                MovieDetailsArgs(identity.id).toBundle()
            )
            else -> {}
        }
    }

    private fun renderState(state: DownloadsState) {
        menuItem?.isVisible = isSettingsMenuVisible(state)
        // all() is true for an empty group list, so the label also shows when there are no groups
        // at all.
        binding.emptyLabel.visibility =
            if (state.selection.groups.all { it.items.isEmpty() }) View.VISIBLE else View.GONE
        swipeItemTouchHelper.setSwipeEnabled(!state.selection.isInSelectionMode)
        actionModeCallback.updateActionMode(view, state.selection)
        // Each group's header comes before its items. Two groups holding 2 and 0 items give
        // header, item, item, header.
        val list = buildList<DiffItem> {
            state.selection.groups.forEach {
                add(GroupHeaderItem(it, state.selection.isInSelectionMode))
                addAll(it.items)
            }
        }
        adapter.setItems(list)
    }

    // In edit mode the screen runs without its own toolbar and without insets.
    override val isToolbarEnabled: Boolean
        get() = !navArgs.isEditMode

    override fun getToolbar(): Toolbar = binding.toolbarNoAppActionBar

    override val isInsetsEnabled: Boolean
        get() = !navArgs.isEditMode

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        Log.d(this, "[obs] DownloadsFragment onCreateOptionsMenu")
        inflater.inflate(R.menu.download, menu)
        menuItem = menu.findItem(R.id.action_download_settings).apply {
            // The menu can be created after content has already been rendered, so visibility is
            // read from the current page state here rather than waiting for the next renderState
            // call.
            isVisible = isSettingsMenuVisible(viewModel.stateHandler.pageState.value.content)
            setOnMenuItemClickListener {
                findNavController().navigate(R.id.downloadsSettingsFragment)
                true
            }
        }
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onPause() {
        // Closes any open selection action mode before the fragment pauses.
        actionModeCallback.finishActionMode()
        super.onPause()
    }

    override fun initializeView(savedInstanceState: Bundle?) {
        super.initializeView(savedInstanceState)

        setHasOptionsMenu(true)
        binding.list.adapter = adapter
        binding.list.setupList()
        binding.toolbarNoAppActionBar.isVisible = !navArgs.isEditMode
        // The touch helper connects the swipe callback to the list. Without it, swipes would not
        // trigger markDeleted.
        ItemTouchHelper(swipeItemTouchHelper)
            .attachToRecyclerView(binding.list)

        dialogHelper = ScreenDialogsHolder(requireActivity(), this)
        // Playback is posted as an event on the main activity's router and is skipped if
        // mainActivity is null. Deleting and refreshing the expiration date are delegated to the
        // view model.
        downloadsActionHandler = DownloadsActionHandler(
            dialogHelper,
            resources,
            doPlayOffline = { contentIdentity ->
                mainActivity?.router?.postEvent(
                    PlayerRequest(
                        initialContent = PlayerInitialContent.Downloaded(contentIdentity),
                        showFullscreenPlayerForAudioAndDvrPlay = true
                    )
                )
            },
            doDeleteDownloadItem = viewModel::deleteDownload,
            goToContent = ::goToContent,
            doRefreshExpirationDate = viewModel::refreshExpirationDate
        )
    }

    override fun onViewLifecycleCreated() {
        super.onViewLifecycleCreated()
        binding.pageStateView.bind(
            owner = viewLifecycleOwner,
            stateHandler = viewModel.stateHandler,
            goToSubscription = {
                findNavController().navigate(R.id.navigation_profiles)
            }
        )
        // Every content update is rendered while the view lifecycle is at least started.
        viewModel.stateHandler.contentFlow.collectWhenStarted { updateState ->
            renderState(updateState)
        }
        // The inset is 0 in edit mode, or when the activity or its system UI handler is
        // unavailable. Otherwise it is doubled before being passed on, so a topInset of 24 becomes
        // 48f.
        val topInset = if (navArgs.isEditMode) 0 else mainActivity?.systemUiHandler?.topInset?.value ?: 0
        viewModel.observeDownloadsState.deleteItemsUseCase.collectEvents(
            fragment = this,
            isStandAlone = navArgs.isEditMode,
            topInsetWithMultiplier = topInset * 2f
        )
        // Actions are handled only while resumed, so their dialogs and navigation run only when
        // the screen is in the foreground.
        viewModel.stateFlow.collectWhenResumed { action ->
            downloadsActionHandler(action)
        }
    }

    // Maps each DownloadsAction to a dialog or callback, taking all screen behaviour from its
    // constructor lambdas so it holds no fragment state of its own.
    class DownloadsActionHandler(
        private val dialogHelper: ScreenDialogsHolder,
        private val resources: Resources,
        private val doPlayOffline: (ContentIdentity) -> Unit,
        val doDeleteDownloadItem: (id: String) -> Unit,
        val goToContent: (ContentIdentity) -> Unit,
        val doRefreshExpirationDate: (DownloadItem) -> Unit
    ) {
        /**
         * Expired offers an expiration refresh. ExpiredAndCannotConnect and CannotConnect show the
         * same dialog and delete the item from its callback. OpenContent starts offline playback.
         */
        operator fun invoke(action: DownloadsAction) {
            when (action) {
                is WifiUnavailable -> dialogHelper.notifyIfWiFiUnavailable(resources)
                is UnavailableForUser -> {
                    // The download item supplies the id to delete, and the content identity is
                    // where the second dialog action navigates.
                    val (downloadItem, content) = action.itemWithContent
                    dialogHelper.showUnavailableForUser(
                        { doDeleteDownloadItem(downloadItem.id) },
                        { goToContent(content) }
                    )
                }

                is Expired ->
                    dialogHelper.showExpiredDialogFor(action.item.downloadInfo) {
                        doRefreshExpirationDate(action.item)
                    }

                is ExpiredAndCannotConnect -> {
                    dialogHelper.showExpiredAndCannotConnectDialogFor(action.item.downloadInfo) {
                        doDeleteDownloadItem(action.item.id)
                    }
                }

                is CannotConnect -> {
                    dialogHelper.showExpiredAndCannotConnectDialogFor(action.item.downloadInfo) {
                        doDeleteDownloadItem(action.item.id)
                    }
                }

                is OpenContent -> doPlayOffline(action.identity)
            }
        }
    }
}

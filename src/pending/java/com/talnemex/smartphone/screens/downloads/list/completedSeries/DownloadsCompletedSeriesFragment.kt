/*
 * Shows the completed downloads of one series as grouped lists, with swipe-to-delete, multi-select
 * deletion and dialogs for items that can no longer be played. The view model is built with the
 * series id from the navigation arguments and a sub-scope opened for DownloadsViewModel. Each
 * state from viewModel.stateHandler.dataFlow goes through renderState, which updates the menu
 * item, empty label, swipe, action mode, subtitle and adapter list together. One-off view model
 * events are collected only while resumed and either open a dialog or navigate. When the arguments
 * say the screen is nested, its own toolbar and insets are turned off.
 */
package com.talnemex.smartphone.screens.downloads.list.completedSeries

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem

import androidx.appcompat.widget.Toolbar
import androidx.core.view.isVisible
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.ItemTouchHelper

import com.talnemex.common.content.ContentIdentity
import com.talnemex.common.content.ContentType
import com.talnemex.common.dialog.ScreenDialogsHolder
import com.talnemex.common.features.downloads.DownloadItem
import com.talnemex.common.helpers.showExpiredAndCannotConnectDialog
import com.talnemex.common.helpers.showExpiredDialog
import com.talnemex.common.helpers.showSubscriptionInactiveDialog
import com.talnemex.common.helpers.showUnavailableForUserDialog
import com.talnemex.difflist.DiffAdapter
import com.talnemex.difflist.DiffListItem
import com.talnemex.difflist.IdAndSlug
import com.talnemex.smartphone.R
import com.talnemex.smartphone.databinding.FragmentCompletedSeriesDownloadsBinding
import com.talnemex.smartphone.screens.base.MvvmDiFragment
import com.talnemex.smartphone.screens.contentDetails.movies.MovieDetailsArgs
import com.talnemex.smartphone.screens.createCompletedSeriesAdapter
import com.talnemex.smartphone.screens.downloads.list.DownloadsViewModel
import com.talnemex.smartphone.screens.main.MainActivity
import com.talnemex.smartphone.util.ActionModeCallbacks
import com.talnemex.smartphone.util.SwipeItemTouchHelperCallback
import com.talnemex.smartphone.util.collectEvents
import com.talnemex.smartphone.util.updateActionMode
import com.talnemex.utils.Log
import header.GroupHeaderItem
import insets.addSystemVerticalPaddingDecoration
import toothpick.ktp.KTP

class DownloadsCompletedSeriesFragment : MvvmDiFragment<FragmentCompletedSeriesDownloadsBinding, DownloadsCompletedSeriesViewModel>(
    { inflater, container, attachToParent ->
        FragmentCompletedSeriesDownloadsBinding.inflate(inflater, container, attachToParent)
    }, DownloadsCompletedSeriesViewModel::class, {
        // The series id is read inside the factory because the view model takes it as a
        // constructor argument.
        val seriesId = navArgs<DownloadsCompletedSeriesArgs>().value.seriesId
        DownloadsCompletedSeriesViewModel(
            KTP.openRootScope().openSubScope(DownloadsViewModel::class.java),
            seriesId
        )
    }, allowInsets = true
) {

    val navArgs: DownloadsCompletedSeriesArgs by navArgs()
    // Stays null until onCreateOptionsMenu runs, so renderState's safe call skips it before then.
    private var selectionMenuItem: MenuItem? = null
    // Built on first access in initializeView; the four lambdas forward single selection, plain
    // clicks, group selection and starting selection to the view model.
    private val adapter: DiffAdapter by lazy {
        createCompletedSeriesAdapter(
            router,
            { viewModel.removalHandler.toggleSelection(it) },
            { viewModel.onItemClick(it) },
            { viewModel.removalHandler.toggleGroupSelection(it) },
            { viewModel.removalHandler.startSelection(it) }
        )
    }
    // Must be assigned in initializeView before any dialog event is handled, or the dialog helpers
    // would throw.
    private lateinit var dialogHelper: ScreenDialogsHolder

    // Swiping removes that download at once; renderState turns swiping off during selection mode.
    private val swipeItemTouchHelper = SwipeItemTouchHelperCallback {
        viewModel.removeDownload(it)
    }
    // Delete removes every selected item, and finishing the action mode clears the selection.
    private val actionModeHelper = ActionModeCallbacks(
        onDeleteClicked = { viewModel.removalHandler.removeSelected() },
        onActionModeFinished = { viewModel.removalHandler.clearSelection() }
    )

    // A nested screen relies on its parent's toolbar, so this one hides its own.
    override val isToolbarEnabled: Boolean
        get() = !navArgs.isNested
    override val toolbar: Toolbar
        get() = binding.toolbarNoAppActionBar

    override val isInsetsEnabled: Boolean
        get() = !navArgs.isNested

    override fun initializeView(savedInstanceState: Bundle?) {
        super.initializeView(savedInstanceState)

        // Without this call, onCreateOptionsMenu is never invoked and the settings item never
        // exists.
        setHasOptionsMenu(true)

        binding.run {
            list.adapter = adapter
            list.addSystemVerticalPaddingDecoration()

            toolbarNoAppActionBar.isVisible = !navArgs.isNested

            ItemTouchHelper(swipeItemTouchHelper).attachToRecyclerView(list)
        }

        dialogHelper = ScreenDialogsHolder(requireActivity(), this)
    }

    override fun onViewLifecycleCreated() {
        super.onViewLifecycleCreated()

        // Loading and error display are driven by the shared state handler; an unauthorized state
        // sends the user to the auth screen.
        binding.pageStateView.bindState(
            lifecycleOwner = viewLifecycleOwner,
            stateHandler = viewModel.stateHandler,
            onUnauthorized = { findNavController().navigate(R.id.destinationAuth) }
        )

        viewModel.stateHandler.dataFlow
            .collectWhenStarted(this) { renderState(it) }

        // isNested is passed along so removal events can be handled differently when the screen is
        // nested.
        viewModel.removalHandler.collectEvents(this, navArgs.isNested)
        // Only a MainActivity host gets its downloads counter refreshed; any other host is skipped
        // by the safe cast.
        viewModel.downloadsChangedEvent.collectWhenResumed(this) {
            (requireActivity() as? MainActivity)?.updateDownloadsCounter()
        }
        // The event carries a pair that is destructured into the item's id and slug and its
        // content identity.
        viewModel.unavailableForUserEvent.collectWhenResumed(this) { (item, identity) ->
            showUnavailableForUser(item, identity)
        }
        viewModel.expiredAndCannotConnectEvent.collectWhenResumed(this) { item ->
            showExpiredAndCannotConnectDialogFor(item)
        }
        viewModel.expiredEvent.collectWhenResumed(this) { item ->
            showExpiredDialogFor(item)
        }
        viewModel.subscriptionInactiveEvent.collectWhenResumed(this) { item ->
            showSubscriptionInactiveDialog(item)
        }
        viewModel.openContentEvent.collectWhenResumed(this) {
            openContentDetails(it)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, menuInflater: MenuInflater) {
        Log.d(this, "[obs] DownloadsFragment onCreateOptionsMenu")
        menuInflater.inflate(R.menu.downloads, menu)
        // Starts hidden; the next renderState outside selection mode shows it.
        selectionMenuItem = menu.findItem(R.id.downloadsSettings).apply {
            isVisible = false
            setOnMenuItemClickListener { onSelectionMenuItemClick() }
        }
        return super.onCreateOptionsMenu(menu, menuInflater)
    }

    override fun onPause() {
        // Closes any open action mode before pausing, so selection mode does not stay open across
        // a pause.
        actionModeHelper.finish()
        super.onPause()
    }

    // The user can either delete the download by id or open the content's details.
    private fun showUnavailableForUser(idAndSlug: IdAndSlug, identity: ContentIdentity) {
        dialogHelper.showUnavailableForUserDialog(
            onDelete = { viewModel.removeDownload(idAndSlug.id) },
            onOpenDetails = { openContentDetails(identity) }
        )
    }

    private fun showSubscriptionInactiveDialog(item: DownloadItem) {
        dialogHelper.showSubscriptionInactiveDialog(
            item.info,
            onOpenDetails = { openContentDetails(item.identity) },
            onDelete = { viewModel.removeDownload(item.id) }
        )
    }

    // Confirming asks the view model to renew this download.
    private fun showExpiredDialogFor(item: DownloadItem) {
        dialogHelper.showExpiredDialog(item.info) {
            viewModel.renewDownload(item)
        }
    }

    // Offline and expired, the only action offered is removing the download.
    private fun showExpiredAndCannotConnectDialogFor(item: DownloadItem) {
        dialogHelper.showExpiredAndCannotConnectDialog(item.info) {
            viewModel.removeDownload(item.id)
        }
    }

    private fun renderState(state: DownloadsCompletedSeriesState) {
        // During selection mode the settings item is hidden and swiping is off, so multi-select
        // and single deletes don't mix.
        selectionMenuItem?.isVisible = !state.selection.isSelectionMode
        // all() on an empty list is true, so the label also shows when there are no groups at all.
        binding.emptyLabel.isVisible = state.selection.groups.all { it.items.isEmpty() }
        swipeItemTouchHelper.setSwipeEnabled(!state.selection.isSelectionMode)
        updateActionMode(actionModeHelper, view, state.selection)
        toolbar.subtitle = state.subtitle
        // Each group is shown as its header followed by its items
        adapter.submitItems(
            state.selection.groups.flatMap {
                // For example, groups of 3 and 2 items become 7 list entries: header, 3 items,
                // header, 2 items.
                listOf<DiffListItem>(
                    GroupHeaderItem(it, state.selection.isSelectionMode)
                ) + it.items
            }
        )
    }

    private fun openContentDetails(identity: ContentIdentity) {
        when (identity.type) {
            ContentType.MOVIES -> findNavController().navigate(
                R.id.destinationMovieDetails,
                MovieDetailsArgs(identity.id).toBundle()
            )
            else -> { }
        }
    }

    // Returning true consumes the click after navigating to the downloads settings.
    private fun onSelectionMenuItemClick(): Boolean {
        findNavController().navigate(R.id.destinationDownloadsSettings)
        return true
    }
}

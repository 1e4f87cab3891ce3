/*
 * Shows the user's downloads as a list of groups, each with a header row followed by its items,
 * and lets them delete items by multi-selection or by swiping. Every list callback, the swipe
 * helper and the delete action mode send selection and deletion calls to the view model's
 * deleteItemsUseCase. Each emitted DownloadScreenState is rendered into the list, the empty label,
 * the settings menu item, the swipe flag and the action mode. One-off events from the view model
 * are passed to the nested DownloadsActionHandler, which shows dialogs, deletes, refreshes, opens
 * details or starts offline playback. initializeView must set the lateinit dialogHelper and
 * downloadsActionHandler before any event reaches the handler.
 */
package by.a1.smartphone.screens.downloads.list

import android.content.res.Resources
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.ItemTouchHelper
import by.a1.common.content.ContentIdentity
import by.a1.common.content.ContentType
import by.a1.common.content.base.EmptyItem
import by.a1.common.features.downloads.DownloadItem
import by.a1.common.player.PlayerOverlayArguments
import by.a1.common.player.states.PlayerInitialContent
import by.a1.smartphone.R
import by.a1.smartphone.databinding.FragmentDownloadsBinding
import by.a1.smartphone.screens.base.ActivityDelegate
import by.a1.smartphone.screens.base.MvvmDiFragment
import by.a1.smartphone.screens.contentDetails.movies.MovieDetailsPageFragmentArgs
import by.a1.smartphone.screens.createDownloadsAdapter
import by.a1.smartphone.screens.downloads.list.data.Header
import by.a1.smartphone.screens.downloads.list.data.isSelected
import by.a1.smartphone.util.DeleteActionModeCallback
import by.a1.smartphone.util.SwipeItemTouchHelper
import by.a1.smartphone.util.collectEvents
import by.a1.smartphone.util.dialogs.ScreenDialogsHolder
import by.a1.smartphone.util.dialogs.showExpiredAndCannotConnectDialogFor
import by.a1.smartphone.util.dialogs.showExpiredDialogFor
import by.a1.smartphone.util.dialogs.showUnavailableForUser
import by.a1.smartphone.util.dialogs.notifyIfWiFiUnavailable
import by.a1.smartphone.util.setState
import by.a1.smartphone.util.view.applyTopBottomNavigationPaddings
import com.talnemex.difflist.DiffAdapter
import com.talnemex.difflist.utils.StubViewHolder
import com.talnemex.kotlin.extensions.recyclerview.disableDefaultChangeAnimation
import com.talnemex.kotlin.extensions.view.setSomePaddings
import com.talnemex.utils.Log
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import toothpick.ktp.KTP

/**
 * The view model is built in a sub-scope of the root Toothpick scope opened for
 * DownloadsViewModel, so its dependencies come from that scope.
 */
class DownloadsFragment : MvvmDiFragment<FragmentDownloadsBinding, DownloadsViewModel>(
    FragmentDownloadsBinding::inflate,
    DownloadsViewModel::class,
    { _, _ -> DownloadsViewModel(KTP.openRootScope().openSubScope(DownloadsViewModel::class.java)) },
    reuseExistingView = true
) {

    // When the screen is hosted as a navigation page, the fragment shows no toolbar and adds no
    // status bar padding.
    override val showToolbar: Boolean
        get() = !args.isNavigationPage

    override val useStatusBarPadding: Boolean
        get() = !args.isNavigationPage

    override val toolbar: Toolbar? get() = binding.toolbarNoAppActionBar

    val args: DownloadsFragmentArgs by navArgs()

    // The adapter is created lazily on first use in initializeView, so its callbacks can reach
    // data and router.
    private val adapter: DiffAdapter by lazy {
        createDownloadsAdapter(
            router,
            { data.observeDownloadsState.deleteItemsUseCase.markAll(it.itemsGroup.items.map { it.id }, !it.isSelected()) },
            { data.onDownloadItemClick(it) },
            { it, _ -> data.observeDownloadsState.deleteItemsUseCase.toggle(it.id) },
            {
                // A long press starts selection at the pressed item only when selection is allowed
                // and not already active, and then returns true to consume the event; otherwise it
                // returns false.
                val content = data.stateHandler.state.value.getData()
                val selection = content?.selectionState?.takeIf { it.isSelectionAllowed && !it.isSelectionMode }
                if (selection != null) {
                    data.observeDownloadsState.deleteItemsUseCase.startSelection(it.id)
                    true
                } else false
            },
            {
                // Registers a stub view type for EmptyItem rows, which are bound with no data.
                register(
                    EmptyItem::class.java,
                    R.layout.item_empty,
                    defaultMaxRecycledViewCount,
                    true,
                    { _, it -> StubViewHolder(it) },
                    null
                )
            }
        )
    }

    // Closing the action mode stops selection, while confirming it commits the deletion of the
    // selected items.
    private val actionModeCallback = DeleteActionModeCallback(
        { data.observeDownloadsState.deleteItemsUseCase.stopSelection() },
        { data.observeDownloadsState.deleteItemsUseCase.commit() }
    )

    // A swiped item is passed alone, as a one-element list, to mayUndoDelete.
    private val swipeItemTouchHelper = SwipeItemTouchHelper { data.observeDownloadsState.deleteItemsUseCase.mayUndoDelete(listOf(it)) }

    // Held so renderState can update the settings item after the menu exists; it stays null until
    // onCreateOptionsMenu runs, and renderState skips it until then.
    private var settingsButton: MenuItem? = null

    private lateinit var dialogHelper: ScreenDialogsHolder
    private lateinit var downloadsActionHandler: DownloadsActionHandler

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        Log.d(this, "[obs] DownloadsFragment onCreateOptionsMenu")
        inflater.inflate(R.menu.downloads_menu, menu)
        val settings = menu.findItem(R.id.settings).apply {
            // Initial visibility follows the current state; with no data yet the item starts
            // hidden.
            isVisible = data.stateHandler.state.value.getData().isSettingsButtonVisible()
            setOnMenuItemClickListener {
                findNavController().navigate(R.id.destinationDownloadSettingsFragment)
                true
            }
        }
        settingsButton = settings

        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun initializeView(savedBundle: Bundle?) {
        super.initializeView(savedBundle)
        setHasOptionsMenu(true)

        // The navigation argument decides whether the bottom navigation is reset to visible or
        // disabled.
        if (args.visibleBottomNavigation) {
            ActivityDelegate.getMainActivity(this)?.mainViewModel?.resetBottomNavVisibility()
        } else {
            ActivityDelegate.getMainActivity(this)?.mainViewModel?.disableBottomNav()
        }
        binding.list.adapter = adapter
        binding.list.disableDefaultChangeAnimation()

        with(binding.list) {
            // Additional padding for inner content
            setSomePaddings(bottom = resources.getDimensionPixelSize(R.dimen.text_padding))
        }
        binding.toolbarNoAppActionBar.visibility = if (!args.isNavigationPage) View.VISIBLE else View.GONE

        ItemTouchHelper(swipeItemTouchHelper).attachToRecyclerView(binding.list)
        // The top and bottom navigation paddings are applied only when a main activity exists and
        // its bottom bar is currently hidden.
        ActivityDelegate.getMainActivity(this)?.mainViewModel?.isBottomBarShownFlow?.let {
            if (it.value) return@let
            binding.root.applyTopBottomNavigationPaddings()
        }

        dialogHelper = ScreenDialogsHolder(requireActivity(), this)
        // Offline playback opens the player overlay with the downloaded content, and "go to
        // content" reuses goToContent, so only movies lead anywhere.
        downloadsActionHandler = DownloadsActionHandler(
            dialogHelper,
            resources,
            { contentId -> ActivityDelegate.getMainActivity(this)?.router?.showPlayerOverlay(PlayerOverlayArguments(PlayerInitialContent.Downloaded(contentId))) },
            data::deleteDownload,
            { contentId -> goToContent(contentId) },
            data::refreshExpirationDate
        )
    }

    override fun onViewLifecycleCreated() {
        super.onViewLifecycleCreated()
        binding.pageStateView.bindToLifecycle(
            viewLifecycleOwner,
            data.stateHandler,
            onSignInPressed = { findNavController().navigate(R.id.actionSignIn) })

        viewScope.launch {
            data.stateHandler.contentFlow
                .flowWithLifecycle(lifecycle, Lifecycle.State.STARTED)
                .collectLatest { renderState(it) }
        }
        // The height is 0 on a navigation page or without a main activity; otherwise a 24 px
        // status bar yields 48F for collectEvents.
        val statusBarHeight = ActivityDelegate.getMainActivity(this)
            .takeUnless { args.isNavigationPage }
            ?.systemUiHandler?.statusBarHeightPx?.value ?: 0
        data.observeDownloadsState.deleteItemsUseCase.collectEvents(
            this,
            args.isNavigationPage,
            statusBarHeight * 2F
        )
        // Events are collected only while the fragment is resumed, so dialogs are not shown while
        // the screen is in the background.
        viewScope.launch {
            data.events
                .flowWithLifecycle(lifecycle, Lifecycle.State.RESUMED)
                .collectLatest { downloadsActionHandler(it) }
        }
    }

    // The delete action mode is closed when the fragment pauses.
    override fun onPause() {
        actionModeCallback.finishActionMode()
        super.onPause()
    }

    private fun renderState(it: DownloadScreenState) {
        settingsButton?.isVisible = it.isSettingsButtonVisible()
        // The empty label shows when every group has no items, and also when there are no groups
        // at all.
        binding.emptyLabel.isVisible = it.selectionState.groups.all { it.items.isEmpty() }

        // Swiping is turned off during selection mode, so swipe deletion and multi-selection
        // deletion never run at the same time.
        swipeItemTouchHelper.swipeAllowed = !it.selectionState.isSelectionMode

        actionModeCallback.setState(view, it.selectionState)

        // Each group becomes its header followed by its items; two groups with 3 and 1 items
        // produce 6 rows.
        val items = it.selectionState.groups.flatMap { group ->
            listOfNotNull(Header(group, it.selectionState.isSelectionMode), *group.items.toTypedArray())
        }
        adapter.showItems(items)
    }

    private fun goToContent(content: ContentIdentity) {
        // Only movies open a details page; every other content type is ignored.
        when (content.type) {
            ContentType.MOVIES -> findNavController().navigate(
                R.id.destinationMovieDetailsPage, MovieDetailsPageFragmentArgs(content.id).toBundle()
            )
            else -> Unit
        }
    }

    // Maps each DownloadsAction to a dialog or callback; the fragment's lambdas are passed in, so
    // the handler needs no fragment reference.
    class DownloadsActionHandler(
        val dialogHelper: ScreenDialogsHolder,
        val resources: Resources,
        val doPlayOffline: (ContentIdentity) -> Unit,
        val doDeleteDownloadItem: (String) -> Unit,
        val goToContent: (ContentIdentity) -> Unit,
        val doRefreshExpirationDate: (DownloadItem) -> Unit,
    ) {

        operator fun invoke(action: DownloadsAction) {
            when (action) {
                is NotifyIfWiFiUnavailable -> dialogHelper.notifyIfWiFiUnavailable(resources)
                is ShowUnavailableForUser -> {
                    // The pair gives the item id used for deletion and the identity used for
                    // opening its details.
                    val (item, identity) = action.itemWithIdentity
                    dialogHelper.showUnavailableForUser({ doDeleteDownloadItem(item.id) }, { goToContent(identity) })
                }
                is ShowExpiredDialog -> {
                    // Accepting refreshes the expiration date of this download; Delete deletes it.
                    dialogHelper.showExpiredDialogFor(action.downloadItem.info, refreshExpirationDate = { doRefreshExpirationDate(action.downloadItem) }, deleteDownload = { doDeleteDownloadItem(action.downloadItem.id) })
                }
                is ShowExpiredAndCannotConnectDialog -> {
                    dialogHelper.showExpiredAndCannotConnectDialogFor(
                        action.downloadItem.info,
                        deleteDownload = { doDeleteDownloadItem(action.downloadItem.id) }
                    )
                }
                is SubscriptionInactiveDialog -> {
                    // An inactive subscription gets the same expired-and-cannot-connect dialog,
                    // whose only action is deleting the download.
                    dialogHelper.showExpiredAndCannotConnectDialogFor(
                        action.downloadItem.info,
                        deleteDownload = {  doDeleteDownloadItem(action.downloadItem.id) }
                    )
                }
                is PlayOffline -> doPlayOffline(action.contentIdentity)
            }
        }
    }
}

/**
 * Visible only when a state exists and selection mode is off; a null state hides the button.
 */
private fun DownloadScreenState?.isSettingsButtonVisible(): Boolean {
    return this?.selectionState?.isSelectionMode?.not() ?: false
}

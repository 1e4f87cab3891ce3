/*
 * Shows one page as a vertical list of content blocks, with a loading indicator and an offline
 * label, driven by BlocksState from BlocksFragmentViewModel. initData restores the page item from
 * the arguments and then wires the list, loading layout, helpers and parent listener once.
 * renderState sets view visibility for every state. For ChangePasswordState it also records the
 * top-level flag and the selected item, then pushes a new item list to the adapter. isTopLevel
 * decides where the indicator sits, whether helpers and the parent listener exist, and one layout
 * manager flag.
 */
package com.talnemex.androidtv.fragment.blocks

import android.os.Bundle
import android.view.Gravity
import android.widget.FrameLayout
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.GridLayoutManagerAndroidTv
import com.talnemex.androidtv.list.core.ScrollToFocusHelper
import com.talnemex.androidtv.mainscreen.helpers.MainScreenHelpersGroup
import com.talnemex.androidtv.mainscreen.helpers.MainScreenPageGridZoomHelper
import com.talnemex.androidtv.mainscreen.helpers.MainScreenPageSelectionHelper
import com.talnemex.androidtv.utils.adapter.VerticalBlocksAdapterCreator
import com.talnemex.difflist.DiffListAdapter
import com.talnemex.kotlin.extensions.view.setMargins
import com.talnemex.kotlin.extensions.view.setVisible
import com.talnemex.mvvm.base.MvvmFactoryFragment
import com.talnemex.mvvm.base.ViewBindingDelegate
import by.a1.common.content.ContentIdentity
import com.talnemex.v3.items.LoadState
import com.talnemex.v3.navigation.RouterImpl
import databinding.FragmentListWithLoadingBinding
import dimens.DimenRes
import page.BlocksParentListener
import page.PageHelper
import scroll.ScrollListener
import selection.SelectedItem
import viewmodel.ViewModelFactory

class BlocksFragment : MvvmFactoryFragment<FragmentListWithLoadingBinding, BlocksState, BlocksFragmentViewModel>() {
    override val binding: FragmentListWithLoadingBinding by ViewBindingDelegate { fragment: Fragment ->
        FragmentListWithLoadingBinding.inflate(fragment.layoutInflater)
    }

    private val router by lazy { RouterImpl(requireActivity()) }
    private val focusScrollHelper by lazy { ScrollToFocusHelper.create(resources.getDimensionPixelOffset(DimenRes.j_column_offset)) }
    /**
     * Built on first use, and its preview callback passes each ContentIdentity to the view model's
     * loadPreview. LazyThreadSafetyMode.NONE takes no lock, so it must only be reached from one
     * thread.
     */
    private val blocksAdapter: DiffListAdapter by lazy(LazyThreadSafetyMode.NONE) {
        VerticalBlocksAdapterCreator.create(router) { content: ContentIdentity -> data.loadPreview(content) }
    }

    private var parentListener: BlocksParentListener? = null
    private var helpers: PageHelper? = null
    /**
     * Only applyLoadedState assigns it, from hasTitle, so the setup steps run from initData see
     * whatever value it holds at that moment, which starts as false.
     */
    private var isTopLevel: Boolean = false
    private var selectedItem: Any? = null

    override val data: BlocksFragmentViewModel by viewModels {
        ViewModelFactory(arguments, BlocksFragmentViewModel::class.java)
    }

    override fun initData(savedInstanceState: Bundle?) {
        data.restorePageItem(arguments)
        setupViews()
    }

    override fun renderState(dataState: BlocksState) {
        // Loading hides the list and the offline label and shows the indicator, and any other
        // state does the reverse. applyItems runs after this and resets the indicator and label
        // from the item load state, so this call must come first.
        updateVisibility(dataState is BlocksState.Loading)
        if (dataState is BlocksState.ChangePasswordState) {
            applyLoadedState(dataState)
        }
    }

    private fun updateLoadingLayout() {
        with(binding) {
            // Only top-level pages move the indicator to the top centre with a top margin; other
            // pages keep the layout's own placement.
            if (isTopLevel) {
                (loadingIndicator.layoutParams as? FrameLayout.LayoutParams)?.gravity = Gravity.CENTER_HORIZONTAL or Gravity.TOP
                loadingIndicator.setMargins(top = resources.getDimensionPixelSize(DimenRes.m_three_column_offset))
            }
        }
    }

    private fun initHelpers() {
        // Top-level pages get no helpers. Other pages group the offline label and the indicator
        // with a grid zoom helper that shares focusScrollHelper with the layout manager.
        if (isTopLevel) {
            helpers = null
            return
        }

        with(binding) {
            helpers = MainScreenHelpersGroup(
                list.context,
                listOf(offlineLabel, loadingIndicator),
                listOf(
                    MainScreenPageGridZoomHelper(list, focusScrollHelper)
                )
            )
        }
    }

    private fun applyLoadedState(state: BlocksState.ChangePasswordState) {
        isTopLevel = state.hasTitle
        selectedItem = state.selectedItem

        applyItems(state)
    }

    private fun applyItems(state: BlocksState.ChangePasswordState) {
        with(binding) {
            // Any load state other than Success gives an empty list here.
            val items = state.items.let { (it as? LoadState.Success)?.data } ?: emptyList()

            loadingIndicator.setVisible(state.items is LoadState.Loading)
            offlineLabel.setVisible(state.items is LoadState.Offline)
            // When there is a first item, highlighting follows whether its class is supported.
            // With no items it is true only while loading, so Offline with no data gives false.
            val needHighlight = items.firstOrNull()?.let { item ->
                state.supportedItemTypes.contains(item::class)
            } ?: (state.items is LoadState.Loading)

            // Position 0 always holds the SelectedItem wrapper, or null when nothing is selected,
            // so the loaded items start at position 1.
            blocksAdapter.updateItems(
                listOf(selectedItem?.let { SelectedItem(it, needHighlight) }) + items
            )
        }
    }

    private fun updateVisibility(isBlankState: Boolean) = with(binding) {
        list.isVisible = !isBlankState
        offlineLabel.isVisible = !isBlankState
        loadingIndicator.isVisible = isBlankState
    }

    private fun setupViews() {
        resolveParentListener()
        initBlocks()
        updateLoadingLayout()
        initHelpers()
    }

    private fun resolveParentListener() {
        // This is null for top-level pages, and also when the activity does not implement
        // BlocksParentListener.
        parentListener = if (isTopLevel) {
            null
        } else {
            activity as? BlocksParentListener
        }
    }

    private fun initBlocks() {
        with(binding) {
            // A span count of 1 gives a single column, and this layout manager shares the focus
            // scroll helper.
            val layoutManager = GridLayoutManagerAndroidTv(
                requireContext(),
                1,
                focusScrollHelper,
                !isTopLevel
            )
            // With no item animator, updateItems changes show at once without change animations.
            list.itemAnimator = null
            list.layoutManager = layoutManager
            list.adapter = blocksAdapter
            list.isFocusable = false

            list.addOnScrollListener(ScrollListener(object : ScrollListener.Callback {
                override fun onScrolled(columnsCount: Int, alreadyCount: Int, topVisible: Int, bottomVisible: Int) {
                    // This uses integer division, so columnsCount must not be zero. For example,
                    // alreadyCount 10, topVisible 3, bottomVisible 6 and columnsCount 1 give 1,
                    // which counts as true. Since topVisible is above 0, the view model then stops
                    // observing.
                    val firstRowVisible = (alreadyCount - topVisible - bottomVisible) / columnsCount <= 1
                    val scrolledDown = topVisible > 0
                    if (firstRowVisible && scrolledDown) {
                        data.stopObserving()
                    }
                }
            }))

            layoutManager.isItemPrefetchEnabled = true
            layoutManager.initialPrefetchItemCount = 5

            // The helper is not kept in a field. It is created only when a parent listener exists
            // and passes each focus change on to updateTitleVisibility.
            if (parentListener != null) {
                MainScreenPageSelectionHelper(list) { hasFocus: Boolean ->
                    parentListener?.updateTitleVisibility(hasFocus)
                }
            }
        }
    }
}

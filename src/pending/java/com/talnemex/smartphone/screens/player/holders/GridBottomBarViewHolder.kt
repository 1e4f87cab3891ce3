/*
 * Shows a grid bottom bar's options in a RecyclerView as a dialog holder. Construction wires a
 * grid layout manager and a diff adapter to the list, and each bind pushes the state's items into
 * the adapter. The hide callback is passed down to the option view holders.
 */
package com.talnemex.smartphone.screens.player.holders

import android.content.res.Configuration
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talnemex.difflist.DiffAdapter
import com.talnemex.smartphone.IdResources
import com.talnemex.smartphone.LayoutResources
import com.talnemex.smartphone.dialogs.bottombar.grid.items.BottomBarOptionItem
import com.talnemex.smartphone.dialogs.bottombar.grid.state.GridBottomBarState
import com.talnemex.utils.ScreenDialogsHolder
import common.ui.widget.recycler.extensions.setupDefaults

class GridBottomBarViewHolder(
    view: View,
    hide: () -> Unit
) : ScreenDialogsHolder.DialogHolder<GridBottomBarState>() {
    private val list = view.findViewById<RecyclerView>(IdResources.actionsList)

    // Two columns in landscape, one otherwise
    private val layoutManager = GridLayoutManager(
        list.context,
        list.context.resources.configuration.orientation.let { if (it == Configuration.ORIENTATION_LANDSCAPE) 2 else 1 })

    /**
     * Only BottomBarOptionItem is registered, and each of its view holders receives the hide
     * callback passed to this holder.
     */
    private val adapter = DiffAdapter.create {
        register(
            BottomBarOptionItem::class.java,
            LayoutResources.item_grid_bottom_option,
            dependencies,
            false,
            { GridBottomOptionViewHolder(it, hide) },
            null
        )
    }

    init {
        list.layoutManager = layoutManager
        list.adapter = adapter
        // Fixed size tells the RecyclerView that changes to its items do not resize the list
        // itself.
        list.setHasFixedSize(true)
        list.setupDefaults()
    }

    override fun bind(state: GridBottomBarState) {
        adapter.setItems(state.items)
    }
}

/*
 * Shows an ActionsBottomBar state as a recycler list in which each action becomes an ActionItem.
 */
package com.talnemex.common.dialog.bottombar

import com.talnemex.common.LayoutIds
import com.talnemex.common.dialog.ScreenDialogsHolder
import com.talnemex.difflist.DiffAdapter
import databinding.ActionsBottomBarBinding
import ui.RecyclerViewHelper

class ActionsBottomBarHolder(
    view: ActionsBottomBarBinding,
    hide: () -> Unit
) : ScreenDialogsHolder.BaseHolder<ActionsBottomBar>() {

    private val recyclerView = view.actionsList

    /**
     * Only ActionsBottomBar.Action items are registered, and every ActionItem gets the same hide
     * lambda given to the holder.
     */
    private val adapter = DiffAdapter.create {
        register<ActionsBottomBar.Action>(LayoutIds.itemAction) { ActionItem(it, hide) }
    }

    init {
        recyclerView.adapter = adapter
        RecyclerViewHelper.setup(recyclerView)
    }

    override fun bindState(state: ActionsBottomBar) {
        adapter.setItems(state.actions)
    }
}

/*
 * Shows a bottom-bar dialog's actions in a RecyclerView through a DiffAdapter. Each action row is
 * given the hide callback, so it can close the bar. onUpdate passes each new state's action list
 * to the adapter.
 */
package com.talnemex.v3.holders

import androidx.recyclerview.widget.RecyclerView
import android.view.View
import com.talnemex.difflist.DiffAdapter
import com.talnemex.kotlin.extensions.recyclerview.disableDefaultChangeAnimation
import com.talnemex.smartphone.R
import com.talnemex.utils.ScreenDialogsHolder
import by.a1.common.dialog.bottombar.ActionsBottomBarState

class ActionsBottomBarHolder(view: View, hide: () -> Unit) :
        ScreenDialogsHolder.DialogViewHolder<ActionsBottomBarState>() {
    private val list: RecyclerView = view.findViewById(R.id.actionsList)
    private val adapter = DiffAdapter.create {
        register<ActionsBottomBarState.Action, BottomBarActionViewHolder>(R.layout.item_bottom_bar_action) {
            BottomBarActionViewHolder(it, hide)
        }
    }

    init {
        list.adapter = adapter
        // Turns off the default animation that plays when an item changes.
        list.disableDefaultChangeAnimation()
    }

    override fun onUpdate(state: ActionsBottomBarState) {
        adapter.showItems(state.actions)
    }
}

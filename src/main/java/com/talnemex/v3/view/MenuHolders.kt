package com.talnemex.v3.view

import android.view.View
import android.widget.TextView
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.smartphone.R
import com.talnemex.v3.contracts.MainMenu
import com.talnemex.v3.items.MenuSeparator

/*
 * Written from their caller (v3 MainMenuView), which existed nowhere: the main menu's rows.
 */

class MenuProfileHolder(itemView: View, onClick: (MainMenu.Item) -> Unit) :
    TypedViewHolder<MainMenu.Item.Profile>(itemView, onClick) {
    private val name = itemView.findViewById<TextView>(R.id.name)

    override fun bind(item: MainMenu.Item.Profile) {
        name.text = item.profile.name
    }
}

class MenuPageHolder(itemView: View, onClick: (MainMenu.Item) -> Unit) :
    TypedViewHolder<MainMenu.Item.Page>(itemView, onClick) {
    private val name = itemView.findViewById<TextView>(R.id.name)

    override fun bind(item: MainMenu.Item.Page) {
        name.text = item.page.info.name
    }
}

class MenuSeparatorHolder(itemView: View) : TypedViewHolder<MenuSeparator>(itemView) {
    override fun bind(item: MenuSeparator) = Unit
}

package com.talnemex.v3.adapters

import android.view.View
import android.widget.TextView
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.kotlin.extensions.view.setVisible
import com.talnemex.smartphone.R
import com.talnemex.v3.items.MenuHeader

/**
 * Written from its caller (v3 MainMenuView), which existed nowhere: the current profile's name,
 * which opens or closes the profile list; its edit button; and the sign-in button while sign-in
 * exists and no one is signed in.
 */
class MenuHeaderHolder(
    itemView: View,
    onToggleProfiles: () -> Unit,
    onEditProfile: () -> Unit,
    onSignIn: () -> Unit
) : TypedViewHolder<MenuHeader>(itemView) {
    private val name = itemView.findViewById<TextView>(R.id.name)
    private val edit = itemView.findViewById<View>(R.id.edit)
    private val signIn = itemView.findViewById<View>(R.id.signIn)

    init {
        name.setOnClickListener { onToggleProfiles() }
        edit.setOnClickListener { onEditProfile() }
        signIn.setOnClickListener { onSignIn() }
    }

    override fun bind(item: MenuHeader) {
        val signedIn = item.isAuthorized || !item.isAuthRequired
        name.text = item.currentProfile?.name
        name.setVisible(signedIn && item.currentProfile != null)
        edit.setVisible(signedIn && item.currentProfile != null && !item.offline)
        signIn.setVisible(!signedIn && !item.offline)
    }
}

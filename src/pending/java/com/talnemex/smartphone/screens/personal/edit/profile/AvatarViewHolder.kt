/*
 * Shows one avatar in a grid cell and passes a click, ignoring quick repeats, to the dialog
 * fragment's chooseAvatar.
 */
package com.talnemex.smartphone.screens.personal.edit.profile

import android.os.SystemClock
import android.view.View
import com.talnemex.common.users.profiles.items.AvatarItem
import by.a1.common.widgets.AvatarView
import com.talnemex.difflist.DiffItem

class AvatarViewHolder(
    itemView: View,
    private val fragment: SelectAvatarDialogFragment
) : DiffItem<AvatarItem>(itemView) {
    override fun bind(item: AvatarItem) {
        // A view that is not an AvatarView gets no avatar and no click listener.
        val avatarView = itemView as? AvatarView
        avatarView?.let { view ->
            var lastClickTime: Long = 0x0L
            view.setAvatar(item)
            view.setOnClickListener {
                // lastClickTime starts at zero on each bind. For example, clicks at 1000 and 1300
                // ms are 300 ms apart, under 400, so the second click is ignored.
                val currentTime = SystemClock.elapsedRealtime()
                // Ignore repeated clicks within 400 ms
                if (currentTime - lastClickTime < 400L) {
                    return@setOnClickListener
                }
                lastClickTime = SystemClock.elapsedRealtime()
                fragment.chooseAvatar(item)
            }
        }
    }
}

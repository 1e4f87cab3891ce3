/*
 * Binds a channel's name, logo and favorite state to a header view. The add and remove favorite
 * actions arrive as callbacks at construction and are wired to their icons once. update chooses
 * which single icon, if any, to show.
 */
package com.talnemex.v3.holders

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.talnemex.kotlin.extensions.view.setVisible
import com.talnemex.smartphone.R
import by.a1.common.content.channels.ChannelDetailsInfoItem
import com.talnemex.widgets.BaseImageView

class ChannelDetailsHeaderHolder(itemView: View,
        addToFavorites: () -> Unit,
        removeFromFavorites: () -> Unit) {
    private val nameView: TextView = itemView.findViewById(R.id.name)
    private val logoView: BaseImageView = itemView.findViewById(R.id.logo)
    private val addToFavoritesView: ImageView = itemView.findViewById(R.id.addToFavorites)
    private val removeFromFavoritesView: ImageView = itemView.findViewById(R.id.removeFromFavorites)

    init {
        addToFavoritesView.setOnClickListener { addToFavorites() }
        removeFromFavoritesView.setOnClickListener { removeFromFavorites() }
    }

    fun update(info: ChannelDetailsInfoItem, favorite: Boolean?) {
        nameView.text = info.name
        logoView.setImageSource(info.logoUrl)
        // A null favorite state hides both icons; false shows only the add icon and true shows
        // only the remove icon.
        addToFavoritesView.setVisible(favorite == false)
        removeFromFavoritesView.setVisible(favorite == true)
    }
}

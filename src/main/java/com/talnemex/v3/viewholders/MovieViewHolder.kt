/*
 * Binds a short movie item like any VOD row, then marks favourites with a small filled bookmark
 * drawable beside the name, tinted with the favourite colour.
 */
package com.talnemex.v3.viewholders

import androidx.core.content.ContextCompat
import android.view.View
import com.talnemex.kotlin.extensions.view.setDrawablesResWithColor
import com.talnemex.kotlin.extensions.view.setDrawablesWithColor
import com.talnemex.smartphone.R
import com.talnemex.v3.items.ShortMovieItem

class MovieViewHolder<T : ShortMovieItem>(itemView: View, onItemClick: (T) -> Unit) : VodViewHolder<T>(itemView, onItemClick) {
    override fun bind(item: T) {
        super.bind(item)
        if (item.favorite) {
            name.setDrawablesResWithColor(
                R.drawable.bookmark_full_small,
                null,
                ContextCompat.getColorStateList(name.context, R.color.favorite_star)
            )
        } else {
            // This branch matters because view holders are reused: without it, a row once bound to
            // a favourite would keep its bookmark.
            name.setDrawablesWithColor()
        }
    }
}

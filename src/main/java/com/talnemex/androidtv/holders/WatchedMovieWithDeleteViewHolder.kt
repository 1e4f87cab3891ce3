/*
 * Binds a watched-movie entry into a card with two focusable areas, one to continue watching and
 * one to delete. The click listeners are set once in init and read the holder's item when clicked,
 * so a click does nothing while that item is null. Both areas share one focus listener, which
 * toggles a shadow through the helper on WatchedEpisodeWithDeleteViewHolder. bind reapplies that
 * shadow from the card's current focus.
 */
package com.talnemex.androidtv.holders

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.github.lzyzsd.circleprogress.DonutProgress
import com.talnemex.androidtv.card.CardFocusHelper
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.kotlin.extensions.view.setInvisible
import com.talnemex.leanback.R
import com.talnemex.utils.Log
import com.talnemex.v3.items.ShortMoviePreviewItem
import com.talnemex.v3.items.WatchedItem
import com.talnemex.v3.items.bind
import com.talnemex.widgets.BaseImageView

class WatchedMovieWithDeleteViewHolder(itemView: View,
                                       onPlayClick: (ShortMoviePreviewItem) -> Unit,
                                       onDeleteClick: (WatchedItem) -> Unit
) : TypedViewHolder<WatchedItem.Movie>(itemView) {
    private val title = itemView.findViewById<TextView>(R.id.title)
    private val poster = itemView.findViewById<BaseImageView>(R.id.poster)
    private val bookmark = itemView.findViewById<ImageView>(R.id.bookmarkIcon)
    private val catalogLogo = itemView.findViewById<BaseImageView>(R.id.catalogLogo)
    private val markerView = itemView.findViewById<TextView>(R.id.marker)
    private val progressView = itemView.findViewById<DonutProgress>(R.id.watchProgress)

    private val shadow = itemView.findViewById<View>(R.id.progressShadow)
    private val watchView = itemView.findViewById<ConstraintLayout>(R.id.continueWatch)
    private val deleteView = itemView.findViewById<FrameLayout>(R.id.delete)

    /**
     * One instance serves both areas, and b is the new focus state of whichever area changed.
     */
    private val onFocusChangeListener = object : View.OnFocusChangeListener {
        override fun onFocusChange(view: View?, b: Boolean) {
            Log.d(this@WatchedMovieWithDeleteViewHolder, "onFocusChangeListener hasFocus=$b title.text=${title.text} itemView=$itemView")
            WatchedEpisodeWithDeleteViewHolder.setShadowOnFocus(b, shadow)
        }
    }

    init {
        CardFocusHelper(itemView)

        watchView.setOnClickListener {
            // Play passes only the inner preview, while delete below passes the whole WatchedItem.
            item?.item?.let { onPlayClick(it) }
        }
        deleteView.setOnClickListener {
            item?.let { onDeleteClick(it) }
        }
        watchView.onFocusChangeListener = onFocusChangeListener
        deleteView.onFocusChangeListener = onFocusChangeListener
    }

    override fun bind(item: WatchedItem.Movie) {
        title.text = item.item.name
        poster.setImageEntity(item.item.poster)
        bookmark.setInvisible(!item.item.favorite)
        catalogLogo.setImageEntity(item.item.catalogLogo)
        item.item.marker.bind(markerView)
        progressView.progress = item.progressPercents

        // A focus listener runs only when focus changes, so a card rebound while it already has
        // focus would otherwise keep a stale shadow; hasFocus is also true when a child area holds
        // focus.
        WatchedEpisodeWithDeleteViewHolder.setShadowOnFocus(itemView.hasFocus(), shadow)
    }
}

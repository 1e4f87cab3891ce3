/*
 * Shows the same episode card as a plain watched card, but with two focusable targets, continue
 * watching and delete, instead of a whole-card click. Both click listeners are set once in init
 * and read the currently bound item when clicked, so they do nothing before the first bind. A
 * shared focus listener switches the shadow overlay: transparent while a target has focus, a
 * shadow color otherwise. bind reapplies the shadow from the current focus so a recycled card
 * matches.
 */
package com.talnemex.androidtv.holders

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.github.lzyzsd.circleprogress.DonutProgress
import com.talnemex.androidtv.card.CardFocusHelper
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.leanback.R
import com.talnemex.utils.Log
import by.a1.common.content.series.items.ShortEpisodeItem
import com.talnemex.v3.items.WatchedItem
import com.talnemex.v3.items.bind
import com.talnemex.widgets.BaseImageView

class WatchedEpisodeWithDeleteViewHolder(
    itemView: View,
    onPlayClick: (ShortEpisodeItem) -> Unit,
    onDeleteClick: (WatchedItem) -> Unit
) : TypedViewHolder<WatchedItem.Episode>(itemView) {

    private val title: TextView = itemView.findViewById(R.id.title)
    private val episodeNumber: TextView = itemView.findViewById(R.id.episodeNumber)
    private val poster: BaseImageView = itemView.findViewById(R.id.poster)
    private val root: ConstraintLayout = itemView.findViewById(R.id.cardRoot)
    private val catalogLogo: BaseImageView = itemView.findViewById(R.id.catalogLogo)
    private val markerView: TextView = itemView.findViewById(R.id.marker)
    private val progressView = itemView.findViewById<DonutProgress>(R.id.watchProgress)
    private val watchView = itemView.findViewById<ConstraintLayout>(R.id.continueWatch)
    private val deleteView = itemView.findViewById<FrameLayout>(R.id.delete)
    private val shadow = itemView.findViewById<View>(R.id.shadow)
    /**
     * Both targets share this listener, so moving focus between them updates the same shadow view.
     */
    private val onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
        Log.d(this, "onFocusChangeListener hasFocus=$hasFocus title.text=${title.text} itemView=$itemView")
        setShadowOnFocus(hasFocus, shadow)
    }

    init {
        CardFocusHelper(itemView)
        watchView.setOnClickListener {
            // Play passes the inner episode, while delete passes the whole watched item.
            item?.item?.let(onPlayClick)
        }
        deleteView.setOnClickListener { item?.let(onDeleteClick) }
        watchView.onFocusChangeListener = onFocusChangeListener
        deleteView.onFocusChangeListener = onFocusChangeListener
    }

    override fun bind(item: WatchedItem.Episode) {
        title.text = item.item.seriesName
        episodeNumber.text = item.item.numberLabel(episodeNumber.context)
        poster.setImageEntity(item.item.previewUrl)
        catalogLogo.setImageEntity(item.item.catalogLogoUrl)
        item.item.marker.bind(markerView)
        progressView.setProgress(item.progressPercents)

        // hasFocus is true when the card or any of its children holds focus, so a focused delete
        // button counts too.
        val focused = itemView.hasFocus()
        setShadowOnFocus(focused, shadow)
    }

    companion object {
        /**
         * The color resource is loaded as a drawable and set as the view's background.
         */
        fun setShadowOnFocus(hasFocus: Boolean, view: View) {
            val res = if (hasFocus) {
                android.R.color.transparent
            } else {
                R.color.card_foreground_shadow_color
            }
            val color = ContextCompat.getDrawable(view.context, res)
            view.background = color
        }
    }
}

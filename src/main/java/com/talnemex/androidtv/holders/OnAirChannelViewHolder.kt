/*
 * Shows one live channel card: logo, name, current event time and title, a timeline for that
 * event, a favourite star, a catch-up icon, a marker, and a preview image that covers the stream
 * player. Only a focused card streams. Focus changes arrive through onFocusChanged, which reports
 * the item's identity and rebinds on gain, and pauses the player on loss. channelItem keeps the
 * last bound item so the focus handler and the player callbacks can reach it. The player callbacks
 * swap the preview: a stop brings it back, and the first frame hides it.
 */
package com.talnemex.androidtv.holders

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.talnemex.androidtv.background.setScreenBackgroundWhenFocused
import com.talnemex.androidtv.card.CardFocusHelper
import com.talnemex.difflist.TransitedItemClickListener
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.kotlin.extensions.view.setTransitionKey
import com.talnemex.kotlin.extensions.view.visible
import com.talnemex.leanback.R
import by.a1.common.content.images.Image
import by.a1.common.content.ContentIdentity
import com.talnemex.v3.items.OnAirChannelItem
import com.talnemex.v3.items.bind
import com.talnemex.widgets.BaseImageView
import com.talnemex.widgets.TimelineProgressBar

/**
 * Clicks are wrapped and forwarded to the optional listener, so a null listener makes clicks do
 * nothing.
 */
class OnAirChannelViewHolder(itemView: View, transitedItemClickListener: TransitedItemClickListener<in OnAirChannelItem>?, private val onItemFocused: (ContentIdentity) -> Unit = {}) : TypedViewHolder<OnAirChannelItem>(itemView, object : TransitedItemClickListener<OnAirChannelItem> {
    override fun onClick(item: OnAirChannelItem, transitedViews: List<View>) {
        transitedItemClickListener?.onClick(item, transitedViews)
    }
}) {
    private val logo = itemView.findViewById<BaseImageView>(R.id.logo)
    private val channelName = itemView.findViewById<TextView>(R.id.name)
    private val progress = itemView.findViewById<TimelineProgressBar>(R.id.progress)
    private val preview = itemView.findViewById<BaseImageView>(R.id.preview)
    private val playerView = itemView.findViewById<com.talnemex.widgets.PlayerView>(R.id.playerView)
    private val favoriteStar = itemView.findViewById<ImageView>(R.id.favoritesStar)
    private val eventLabel = itemView.findViewById<TextView>(R.id.event)
    private val catchupIcon = itemView.findViewById<ImageView>(R.id.catchupIcon)
    private val markerView = itemView.findViewById<TextView>(R.id.marker)
    private val dateFormat = android.text.format.DateFormat.getTimeFormat(itemView.context)
    // Last bound item. While it is null, a focus gain does nothing and a player stop sets a null
    // preview.
    private var channelItem: OnAirChannelItem? = null

    init {
        CardFocusHelper(itemView, onFocusChanged = ::onFocusChanged)
        // The "logo" key matches the view returned by getTransitedViewList, so the logo is the
        // shared element in click transitions.
        logo.setTransitionKey("logo")
        playerView.setListener(object : com.talnemex.widgets.PlayerView.IPlayerViewListener {
            override fun onPlayerStopped() {
                preview.setImageEntity(channelItem?.channel?.previewUrl)
                preview.visibility = View.VISIBLE
            }

            override fun onFirstFrameDisplayed() {
                // INVISIBLE keeps the preview's layout space while the video shows through.
                preview.visibility = View.INVISIBLE
                preview.setImageEntity(null)
            }
        })
    }

    override fun bind(item: OnAirChannelItem) {
        channelItem = item
        logo.setImageEntity(item.channel.logoUrl)
        preview.setImageEntity(item.channel.previewUrl)
        channelName.text = item.channel.name
        // Start and end are passed as epoch milliseconds, or both null when there is no current
        // event.
        progress.showTimeline(item.currentEvent?.startAt?.time, item.currentEvent?.endAt?.time)
        favoriteStar.visible = item.channel.favorite
        itemView.setScreenBackgroundWhenFocused(Image.fromUrl(item.channel.previewUrl))
        // The icon shows only when a catch-up period exists and its value is non-zero; null or 0
        // hides it.
        catchupIcon.visibility = if (item.channel.catchupPeriod?.let { it.value != 0 } == true) View.VISIBLE else View.INVISIBLE
        // Without a current event, the label shows whether the schedule is known to be unavailable
        // or still loading.
        item.currentEvent?.let {
            eventLabel.text = "${dateFormat.format(it.startAt)} ${it.name}"
        } ?: run {
            if (item.scheduleUnavailable)
                eventLabel.setText(R.string.schedule_unavailable)
            else
                eventLabel.setText(R.string.loading_data)
        }
        // Each bind shows the preview again, so it covers the player until onFirstFrameDisplayed
        // hides it.
        preview.visibility = View.VISIBLE

        if (item.streamUrl != null) {
            // Streaming depends on focus, so rebinding an unfocused card pauses its player rather
            // than starting one.
            if (itemView.isFocused) playerView.startStream(item.streamUrl, videoId = item.channel.id) else playerView.pausePlayer()
        } else {
            playerView.pausePlayer()
        }

        item.channel.marker.bind(markerView)
    }

    override fun unbind() {
        // Pauses playback before the holder is released, so a recycled card does not keep
        // streaming.
        playerView.pausePlayer()
        super.unbind()
    }

    override fun getTransitedViewList() = listOf(logo)

    private fun onFocusChanged(focused: Boolean) {
        if (focused) {
            channelItem?.let {
                onItemFocused(it.identity)
                // Rebinding refreshes the card and reruns the stream check in bind while the view
                // reports focus.
                bind(it)
            }
        } else {
            playerView.pausePlayer()
        }
    }
}

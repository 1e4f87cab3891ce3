/*
 * Binds one live-channel row: preview image, logo, channel name with an optional favorite star, a
 * timeline for the current event, a label for that event or the schedule state, and an inline
 * player. bind stores the item in channelItem before anything else, and the player listener reads
 * it later. That listener swaps the preview image for the video on the first frame and puts it
 * back when playback stops. unbind and a bind without a stream URL both pause the player, so a
 * recycled row does not keep playing an earlier stream.
 */
package com.talnemex.v3.viewholders

import androidx.core.content.ContextCompat
import android.text.format.DateFormat
import android.view.View
import android.widget.TextView
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.kotlin.extensions.view.setDrawablesResWithColor
import com.talnemex.kotlin.extensions.view.setDrawablesWithColor
import com.talnemex.smartphone.R
import com.talnemex.v3.items.OnAirChannelItem
import by.a1.common.content.channels.ShortChannelItem
import com.talnemex.widgets.BaseImageView
import com.talnemex.widgets.PlayerView
import com.talnemex.widgets.TimelineProgressBar

class OnAirChannelViewHolder(
    itemView: View,
    onItemClick: (ShortChannelItem) -> Unit
) : TypedViewHolder<OnAirChannelItem>(itemView, { onItemClick(it.channel) }) {
    private val preview = itemView.findViewById<BaseImageView>(R.id.preview)
    private val logo = itemView.findViewById<BaseImageView>(R.id.logo)
    private val progress = itemView.findViewById<TimelineProgressBar>(R.id.progress)
    private val eventNameAndTime = itemView.findViewById<TextView>(R.id.eventNameAndTime)
    private val channelName = itemView.findViewById<TextView>(R.id.channelName)
    private val playerView = itemView.findViewById<PlayerView>(R.id.playerView).also {
        it.setListener(object : PlayerView.IPlayerViewListener {
            override fun onPlayerStopped() {
                // The item is read when the callback fires, so the restored preview belongs to
                // whatever item is bound at that moment; before any bind, channelItem is null and
                // a null URL is passed.
                preview.setImageEntity(channelItem?.channel?.previewUrl)
                preview.visibility = View.VISIBLE
            }

            override fun onFirstFrameDisplayed() {
                // The image is cleared once the first frame is showing, so the preview no longer
                // covers the video.
                preview.visibility = View.INVISIBLE
                preview.setImageEntity(null)
            }
        })
    }
    private var channelItem: OnAirChannelItem? = null

    // A time format for the device locale and the user's 12/24-hour setting, used for the event
    // start time.
    private val dateFormat = DateFormat.getTimeFormat(context)

    override fun unbind() {
        playerView.pausePlayer()
        super.unbind()
    }

    override fun bind(item: OnAirChannelItem) {
        channelItem = item
        preview.setImageEntity(item.channel.previewUrl)
        logo.setImageEntity(item.channel.logoUrl)
        channelName.text = item.channel.name
        if (item.channel.favorite) {
            channelName.setDrawablesResWithColor(
                R.drawable.ic_favorite_full_small,
                null,
                ContextCompat.getColorStateList(channelName.context, R.color.favorite_star)
            )
        } else {
            channelName.setDrawablesWithColor()
        }

        // With no current event, both the start and end times are null.
        progress.showTimeline(item.currentEvent?.startAt?.time, item.currentEvent?.endAt?.time)

        // also returns the non-null event, so the branch after the elvis runs only when
        // currentEvent is null. For example, an event named News starting at 18:00 in a 24-hour
        // locale shows "18:00 News".
        item.currentEvent?.also {
            eventNameAndTime.text = "${dateFormat.format(it.startAt)} ${it.name}"
        } ?: if (item.scheduleUnavailable) eventNameAndTime.setText(R.string.schedule_unavailable) else
            eventNameAndTime.setText(R.string.loading_data)
        // Without a stream URL the player is paused rather than left running from an earlier bind.
        if (item.streamUrl != null) {
            playerView.startStream(item.streamUrl, item.channel.name)
        } else {
            playerView.pausePlayer()
        }
    }


}

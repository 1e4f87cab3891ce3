/*
 * Binds a MatchInfoItem to a match card showing the start day and time, the stage label, the
 * venue, both competitors' flags, names and scores, and a catch-up marker. The card's banner
 * becomes the screen background while the card has focus. The two flag images are the views handed
 * over for transitions when the item is clicked.
 */
package com.talnemex.androidtv.holders

import android.text.format.DateFormat
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.talnemex.androidtv.background.setScreenBackgroundWhenFocused
import com.talnemex.androidtv.card.CardFocusHelper
import by.a1.common.TvApplication
import com.talnemex.difflist.TransitedItemClickListener
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.kotlin.extensions.view.setTransitionKey
import com.talnemex.kotlin.extensions.view.setVisible
import com.talnemex.leanback.R
import by.a1.common.helpers.time.UiDateHelper
import by.a1.common.content.events.EventType
import by.a1.common.content.sport.MatchInfoItem
import com.talnemex.widgets.BaseImageView
import by.a1.common.content.images.Image

class MatchCardViewHolder(
    itemView: View,
    transitedItemClickListener: TransitedItemClickListener<in MatchInfoItem>?
) : TypedViewHolder<MatchInfoItem>(itemView, transitedItemClickListener) {

    private val time: TextView = itemView.findViewById(R.id.time)
    private val group: TextView = itemView.findViewById(R.id.group)
    private val stadium: TextView = itemView.findViewById(R.id.stadium)

    private val firstFlag: BaseImageView = itemView.findViewById(R.id.firstFlag)
    private val secondFlag: BaseImageView = itemView.findViewById(R.id.secondFlag)

    private val firstScore: TextView = itemView.findViewById(R.id.firstScore)
    private val secondScore: TextView = itemView.findViewById(R.id.secondScore)
    private val firstPlayer: TextView = itemView.findViewById(R.id.firstPlayer)
    private val secondPlayer: TextView = itemView.findViewById(R.id.secondPlayer)
    private val catchupIcon: ImageView = itemView.findViewById(R.id.catchupIcon)

    init {
        CardFocusHelper(itemView)
        // Every card uses these same two keys, so a key tells which flag it is, not which match.
        firstFlag.setTransitionKey("firstFlag")
        secondFlag.setTransitionKey("secondFlag")
    }

    override fun bind(item: MatchInfoItem) {
        itemView.setScreenBackgroundWhenFocused(Image.fromUrl(item.bannerUrl))
        val dayNumber = UiDateHelper.getDayOfMonth(item.startAt)
        val timeString = dateFormat.format(item.startAt)
        // Joins the day of the month and the localized time through a string resource, for example
        // day 14 with 18:00.
        time.text = resources.getString(R.string.match_date_and_time, dayNumber, timeString)
        firstFlag.setImageEntity(item.firstCompetitor?.flagUrl)
        secondFlag.setImageEntity(item.secondCompetitor?.flagUrl)
        firstPlayer.text = item.firstCompetitor?.name
        secondPlayer.text = item.secondCompetitor?.name
        group.text = item.stageLabel
        // A missing competitor or score leaves the score blank instead of showing "null".
        firstScore.text = item.firstCompetitor?.score?.toString().orEmpty()
        secondScore.text = item.secondCompetitor?.score?.toString().orEmpty()
        // Uses whichever of stadium and city is non-blank, and both only when both are present. If
        // both are blank, the result is the blank city name.
        stadium.text = when {
            item.stadiumName.isBlank() -> item.cityName
            item.cityName.isBlank() -> item.stadiumName
            else -> resources.getString(R.string.stadium_and_city, item.stadiumName, item.cityName)
        }

        // The catch-up icon shows only for a CATCHUP event; a missing event hides it.
        catchupIcon.setVisible(item.event?.type == EventType.CATCHUP)
    }

    override fun getTransitedViewList(): List<BaseImageView> =
        listOf(firstFlag, secondFlag)

    companion object {
        private val dateFormat = DateFormat.getTimeFormat(TvApplication.instance)
    }
}

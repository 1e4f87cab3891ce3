/*
 * Builds a vertical list of selectable player options, bandwidth choices and language choices, and
 * passes each pick to the screen presenter. The constructor sets up the given RecyclerView once:
 * layout manager, the adapter and paddings sized from the display. After that, showBandwidth and
 * showLanguages push a new list into that one adapter, which has a row holder registered for each
 * option type.
 */
package com.talnemex.androidtv.holders

import androidx.recyclerview.widget.LinearLayoutManagerAndroidTv
import androidx.recyclerview.widget.RecyclerView
import com.talnemex.androidtv.mvp.contracts.PlayerScreen
import com.talnemex.difflist.DiffAdapter
import com.talnemex.eventbasedplayer.state.PlayerBandwidth
import com.talnemex.eventbasedplayer.state.PlayerLanguage
import com.talnemex.kotlin.extensions.recyclerview.disableDefaultChangeAnimation
import com.talnemex.kotlin.extensions.view.setSomePaddings
import com.talnemex.leanback.R
import by.a1.deviceutils.DisplayUtils

class PlayerTrackSelectionControlsHolder(
        list: RecyclerView,
        private val presenter: () -> PlayerScreen.Presenter?
) {
    /**
     * Both option types share one row layout. The presenter is fetched through the lambda on every
     * click, so a click made while it returns null is dropped.
     */
    private val adapter = DiffAdapter.create {
        register<PlayerBandwidth>(R.layout.item_player_option) { _, view ->
            PlayerBandwidthViewHolder(view) {
                presenter()?.setBandwidth(it)
            }
        }
        register<PlayerLanguage>(R.layout.item_player_option) { _, view ->
            PlayerLanguageViewHolder(view) {
                presenter()?.setLanguage(it)
            }
        }
    }

    init {
        val topPadding = list.resources.getDimensionPixelOffset(R.dimen.leanback_top_guideline)

        // The top guideline offset is read once and used for both the layout manager and the
        // paddings below.
        list.layoutManager = LinearLayoutManagerAndroidTv.vertical(list.context, topPadding, true)
        list.adapter = adapter
        list.disableDefaultChangeAnimation()
        val height = DisplayUtils.getDisplaySize(list.context).y
        // With a 1080 px display and a 200 px offset, this gives 200 px of top padding and 880 px
        // of bottom padding.
        list.setSomePaddings(bottom = height - topPadding, top = topPadding)
    }

    /**
     * Each call replaces what the adapter shows, so bandwidth and languages are not shown
     * together.
     */
    fun showBandwidth(bandwidth: List<PlayerBandwidth>) {
        adapter.showItems(bandwidth)
    }

    fun showLanguages(languages: List<PlayerLanguage>) {
        adapter.showItems(languages)
    }
}

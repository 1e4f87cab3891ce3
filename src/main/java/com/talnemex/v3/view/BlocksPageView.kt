/*
 * Shows a page of mixed content blocks in a RecyclerView and switches the loading and offline
 * views from the state the presenter sends. The adapter maps each item class to a layout and a
 * view holder factory. Clicks inside holders go either to the presenter (votes, reminders) or
 * straight to the router (navigation). Because the presenter is nullable, clicks that arrive while
 * no presenter is attached are dropped. The list gets its adapter on the first render, not at
 * construction.
 */
package com.talnemex.v3.view

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.view.View
import com.talnemex.difflist.DiffAdapter
import com.talnemex.difflist.utils.StubViewHolder
import com.talnemex.kotlin.extensions.recyclerview.addOnEndReachedListener
import com.talnemex.kotlin.extensions.recyclerview.disableDefaultChangeAnimation
import com.talnemex.kotlin.extensions.view.setVisible
import com.talnemex.mvp.MvpView
import com.talnemex.smartphone.R
import com.talnemex.utils.DiffAdapterUtils
import com.talnemex.v3.contracts.BlocksPage
import by.a1.common.content.blocks.CurrentProgramLineItem
import by.a1.common.content.base.LoadingItem
import by.a1.common.content.sport.MatchInfoItem
import com.talnemex.v3.items.MatchesSegmentItem
import by.a1.common.utils.MayOfflineOrLoading
import com.talnemex.v3.items.VoteOfferItem
import com.talnemex.v3.navigation.Router
import by.a1.smartphone.screens.blocks.programline.CurrentProgramViewHolder
import com.talnemex.v3.viewholders.MatchInfoViewHolder
import com.talnemex.v3.viewholders.SegmentViewHolder
import com.talnemex.v3.viewholders.VoteViewHolder

class BlocksPageView(
    private val list: RecyclerView,
    private val loadingIndicator: View,
    private val offlineLabel: View,
    override val router: Router
) : MvpView<BlocksPage.Presenter>(), BlocksPage.View {

    /**
     * Four item types are registered here; the presenter is read when a click happens, not when
     * the holder is created.
     */
    private val adapter: DiffAdapter = DiffAdapterUtils.createSegmentsAdapter(router) {
        register(
            VoteOfferItem::class.java, R.layout.item_vote_offer, defaultMaxRecycledViewCount, false,
            { _, it ->
                VoteViewHolder(it, { state -> presenter?.onPositiveVoteClick(state) },
                    { state -> presenter?.onNegativeVoteClick(state) })
            },
            null
        )
        // A click only navigates when the item has a channelItem, and it passes that channel's id;
        // without one the click does nothing.
        register(
            CurrentProgramLineItem::class.java, R.layout.item_current_program, defaultMaxRecycledViewCount, false,
            { _, it -> CurrentProgramViewHolder(it) { item -> item.channelItem?.let { router.showChannelDetails(it.id) } } },
            null
        )
        // Each matches segment holder gets its own nested DiffAdapter for horizontal match cards,
        // so match items are registered there and not in the outer adapter; the segment callback
        // opens the match list for segment.competitionId.
        register(
            MatchesSegmentItem::class.java, R.layout.item_collection, defaultMaxRecycledViewCount, true,
            { _, it ->
                SegmentViewHolder<MatchesSegmentItem>(
                    it, router, DiffAdapter.create {
                        register(
                            MatchInfoItem::class.java, R.layout.item_match_card_horizontal,
                            defaultMaxRecycledViewCount, false,
                            { _, it ->
                                MatchInfoViewHolder(it, { item ->
                                    presenter?.toggleReminder(item)
                                }) { match ->
                                    router.showMatch(match.id)
                                }
                            },
                            null
                        )
                    }
                ) { segment ->
                    router.showCompetitionMatchesList(segment.competitionId)
                }
            },
            null
        )
        register(
            LoadingItem::class.java, R.layout.item_loading, defaultMaxRecycledViewCount, true,
            { _, it -> StubViewHolder<LoadingItem>(it) },
            null
        )
    }

    private val layoutManager = LinearLayoutManager(list.context)

    /**
     * Sets up the list once; reaching the end of the list asks the presenter for more items.
     */
    init {
        list.disableDefaultChangeAnimation()
        list.layoutManager = layoutManager
        list.addOnEndReachedListener { presenter?.onHandleScrollNearEnd() }
    }

    /**
     * Loading shows only the indicator and Offline shows only the label; any other state hides
     * both. Any state that is not Content clears the list, so for Offline the list ends with zero
     * items and the label visible.
     */
    override fun renderState(state: MayOfflineOrLoading<List<Any>>) {
        loadingIndicator.setVisible(state is MayOfflineOrLoading.Loading)
        offlineLabel.setVisible(state is MayOfflineOrLoading.Offline)
        val newItems = (state as? MayOfflineOrLoading.Content)?.content ?: emptyList()
        adapter.showItems(newItems)

        // The comparison attaches the adapter only once, after it already holds the first items,
        // so later renders don't assign it again.
        if (list.adapter != adapter) {
            list.adapter = adapter
        }
    }
}

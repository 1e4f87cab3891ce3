/*
 * Renders a matches calendar as a two-column grid. The grid shows a fixed page header, then for
 * each day a full-width day header followed by that day's match cards. The adapter maps each item
 * type to its holder, and the init block wires the layout manager, adapter and spacing once.
 * renderState toggles the offline and loading views and rebuilds the whole item list from the
 * state. Clicking a card goes through the transition helper to showMatch with the match id.
 */
package com.talnemex.androidtv.mvp.view

import android.view.View
import androidx.recyclerview.widget.GridLayoutManagerAndroidTv
import androidx.recyclerview.widget.RecyclerView
import com.talnemex.androidtv.holders.DayHeaderViewHolder
import com.talnemex.androidtv.holders.MatchCardViewHolder
import com.talnemex.androidtv.holders.PageHeaderViewHolder
import com.talnemex.androidtv.holders.TitleViewHolder
import com.talnemex.androidtv.items.PageHeader
import com.talnemex.androidtv.items.TitleHeader
import com.talnemex.androidtv.list.core.ScrollToFocusHelper
import com.talnemex.androidtv.mvp.contracts.CompetitionMatchesCalendar
import com.talnemex.androidtv.utils.transitions.TransitionClickHelper
import com.talnemex.difflist.DiffAdapter
import com.talnemex.kotlin.extensions.recyclerview.addGridSpaceDecoration
import com.talnemex.kotlin.extensions.recyclerview.disableDefaultChangeAnimation
import com.talnemex.kotlin.extensions.view.setVisible
import com.talnemex.leanback.R
import com.talnemex.mvp.MvpView
import by.a1.common.content.events.items.Day
import by.a1.common.content.sport.MatchInfoItem
import by.a1.common.utils.MayOfflineOrLoading
import com.talnemex.v3.navigation.Router

class CompetitionMatchesCalendarView(
    private val offlineLabel: View,
    private val loadingIndicator: View,
    private val grid: RecyclerView,
    private val router: Router
) : MvpView<CompetitionMatchesCalendar.Presenter>(),
    CompetitionMatchesCalendar.View {

    /**
     * Built once and put first in every list, so the title stays at the top whatever the state.
     */
    private val header = PageHeader(
        headerItem = TitleHeader(resources.getString(R.string.matches_calendar))
    )

    private val adapter = DiffAdapter.create {
        register<MatchInfoItem>(R.layout.item_match_card, createHolder = { _: Unit, view ->
            MatchCardViewHolder(view, TransitionClickHelper(router) { item: MatchInfoItem -> showMatch(item.id) })
        })
        // The matcher accepts a PageHeader only when its headerItem is exactly TitleHeader,
        // compared by class, so subclasses and other header items don't match this registration.
        register(
            PageHeader::class.java,
            R.layout.item_grid_title_header,
            fullWidth = true,
            genericFieldMatcher = { it.headerItem?.javaClass == TitleHeader::class.java },
            createHolder = { _: Unit, view -> PageHeaderViewHolder(view, TitleViewHolder(view)) }
        )
        // Full width makes each day header take a whole row, so that day's cards start on the next
        // row.
        register<Day>(R.layout.item_in_grid_header, fullWidth = true, createHolder = { _: Unit, view ->
            DayHeaderViewHolder(view)
        })
    }

    init {
        // Two columns per row; the scroll helper keeps the focused item aligned to the leanback
        // top guideline offset.
        GridLayoutManagerAndroidTv(
            grid.context,
            2,
            ScrollToFocusHelper.vertical(resources.getDimensionPixelOffset(R.dimen.leanback_top_guideline))
        ).also {
            grid.layoutManager = it
            grid.adapter = adapter
            grid.disableDefaultChangeAnimation()
            it.isItemPrefetchEnabled = true
        }
        grid.addGridSpaceDecoration(
            resources.getDimensionPixelSize(R.dimen.grid_items_divider_size),
            setOf(PageHeaderViewHolder::class, DayHeaderViewHolder::class)
        )
    }

    override fun renderState(state: MayOfflineOrLoading<List<Pair<Day, List<MatchInfoItem>>>>) {
        // Offline and Loading are checked separately, so a Content state hides both views.
        offlineLabel.setVisible(state is MayOfflineOrLoading.Offline)
        loadingIndicator.setVisible(state is MayOfflineOrLoading.Loading)
        // Flattens days into one list, for example [(d1,[m1,m2]),(d2,[m3])] gives
        // [header,d1,m1,m2,d2,m3]; any non-Content state gives just [header].
        adapter.showItems(listOf(header) + ((state as? MayOfflineOrLoading.Content)?.content
            ?.flatMap { (day, items) -> listOf(day) + items }.orEmpty()))
    }
}

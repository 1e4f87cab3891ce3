/*
 * Shows tournament group tables as pager pages with tabs, where each page lists one table followed
 * by its matches. renderState shows the offline label or loading indicator, and shows tabs and
 * pager only while content is present. The first content attaches the adapter, wires the tabs and
 * jumps to the default table. Later content that differs only updates the items and re-syncs the
 * tab scroll. Match clicks go to the router, while reminder toggles go to the presenter.
 */
package com.talnemex.v3.view

import com.google.android.material.tabs.TabLayout
import androidx.viewpager.widget.ViewPager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.view.View
import com.talnemex.difflist.DiffAdapter
import com.talnemex.kotlin.extensions.recyclerview.disableDefaultChangeAnimation
import com.talnemex.kotlin.extensions.view.setVisible
import com.talnemex.mvp.MvpView
import com.talnemex.smartphone.R
import com.talnemex.utils.ViewHolderPagerAdapter
import com.talnemex.v3.contract.GroupTablesScreen
import by.a1.common.content.sport.MatchInfoItem
import by.a1.common.utils.MayOfflineOrLoading
import by.a1.common.content.events.items.ProgramEventInfoItem
import by.a1.common.content.sport.tables.TournamentTableItem
import com.talnemex.v3.navigation.Router
import com.talnemex.v3.viewholders.MatchInfoViewHolder
import by.a1.smartphone.screens.blocks.sport.TournamentTableViewHolder

class GroupTablesScreenView(
    private val pager: ViewPager,
    private val tabs: TabLayout,
    private val offlineLabel: View,
    private val loadingIndicator: View,
    private val router: Router
) : MvpView<GroupTablesScreen.Presenter>(),
    GroupTablesScreen.View {
    /**
     * This is read only when the first content is rendered, so setting it afterwards has no
     * effect.
     */
    private var defaultTableId: String? = null

    /**
     * Each page's tab title is its table name, and each page view is bound through its own Adapter
     * holder.
     */
    private val pagerAdapter = ViewHolderPagerAdapter(
        R.layout.item_tournament_group_tables,
        { it.table.name },
        { view, position ->
            Adapter(
                view,
                position,
                onMatchClick = { router.showMatchInfo(it) },
                onReminderClick = { presenter?.toggleReminder(it) }
            )
        }
    )

    /**
     * Stays null until the first content arrives. It serves both to skip content equal to what is
     * already shown and to tell the first render apart from later ones.
     */
    private var lastShowContent: List<GroupTablesScreen.Page>? = null
    private fun renderContent(content: List<GroupTablesScreen.Page>) {
        if (lastShowContent != content) {
            pagerAdapter.updateItems(content)
            if (lastShowContent == null) {
                // Example: with default id "b" and pages a, b, c, the index is 1. If the id is not
                // found, indexOfFirst gives -1, takeIf turns it into null, and the pager stays on
                // its first page.
                val defaultItem = defaultTableId
                    ?.let { selectedTableId ->
                        content.indexOfFirst { it.table.id == selectedTableId }.takeIf { it >= 0 }
                    }
                // The adapter is attached after its items are filled, and the tabs are wired after
                // the adapter, so they pick up the page titles.
                pager.adapter = pagerAdapter
                tabs.setupWithViewPager(pager)
                defaultItem?.let {
                    pager.setCurrentItem(it, false)
                }
            } else {
                // This is deferred to a later pass of the main loop, so the tab strip scrolls to
                // the current page after it has handled the item update.
                tabs.post {
                    tabs.setScrollPosition(pager.currentItem, 0f, false)
                }
            }
            lastShowContent = content
        }
    }

    override fun renderState(state: MayOfflineOrLoading<List<GroupTablesScreen.Page>>) {
        offlineLabel.setVisible(state is MayOfflineOrLoading.Offline)
        loadingIndicator.setVisible(state is MayOfflineOrLoading.Loading)
        // Offline and Loading keep the previous pages in the adapter but hide the tabs and pager.
        val content = (state as? MayOfflineOrLoading.Content)?.content
        content?.let { renderContent(it) }
        val hasContent = content != null
        tabs.setVisible(hasContent)
        pager.setVisible(hasContent)
    }

    override fun setDefaultSelectedTableId(tableId: String) {
        defaultTableId = tableId
    }

    private class Adapter(
        itemView: View,
        position: Int,
        onMatchClick: (MatchInfoItem) -> Unit,
        onReminderClick: (ProgramEventInfoItem) -> Unit
    ) : ViewHolderPagerAdapter.ViewHolder<GroupTablesScreen.Page>(itemView, position) {
        private val list = itemView.findViewById<RecyclerView>(R.id.list)
        /**
         * Each page's list mixes two row types: the table row and the match rows.
         */
        private val adapter = DiffAdapter.create {
            register<TournamentTableItem, TournamentTableViewHolder>(
                R.layout.item_tournament_group_table_large,
                createHolder = tournamentTableHolderFactory
            )
            register<MatchInfoItem, MatchInfoViewHolder>(R.layout.item_match_info, createHolder = {
                MatchInfoViewHolder(
                    it,
                    onReminderClick = onReminderClick,
                    onClick = onMatchClick
                )
            })
        }

        init {
            list.layoutManager = LinearLayoutManager(itemView.context)
            list.adapter = adapter
            list.disableDefaultChangeAnimation()
        }

        override fun bind(item: GroupTablesScreen.Page) {
            // The table row always comes first, followed by the matches in the order given.
            adapter.showItems(listOf(item.table) + item.matches)
        }
    }
}

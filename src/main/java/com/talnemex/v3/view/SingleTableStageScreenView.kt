/*
 * Shows one competition stage's table as a list, with a header row followed by the table rows. A
 * loading indicator and an offline label are driven by the same MayOfflineOrLoading state. The
 * presenter only pushes state through renderState, and this view calls nothing back. Both row
 * types share one DiffAdapter.
 */
package com.talnemex.v3.view

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.view.View
import android.widget.ProgressBar
import com.talnemex.difflist.DiffAdapter
import com.talnemex.kotlin.extensions.recyclerview.disableDefaultChangeAnimation
import com.talnemex.kotlin.extensions.view.setVisible
import com.talnemex.mvp.MvpView
import com.talnemex.smartphone.R
import com.talnemex.v3.contract.SingleTableStageScreen
import by.a1.common.content.sport.CompetitionStageItem
import by.a1.common.utils.MayOfflineOrLoading
import by.a1.common.content.sport.tables.TournamentTableHeader
import by.a1.common.content.sport.tables.TournamentTableRowItem
import com.talnemex.difflist.utils.StubViewHolder as TournamentTableHeaderViewHolder
import by.a1.smartphone.screens.blocks.sport.TournamentTableRowItemViewHolder as TournamentTableRowViewHolder

class SingleTableStageScreenView(
    private val list: RecyclerView,
    private val loadingIndicator: ProgressBar,
    private val offlineLabel: View
) : MvpView<SingleTableStageScreen.Presenter>(), SingleTableStageScreen.View {

    /**
     * TournamentTableHeader serves both as the registered class and as the list entry itself, so
     * the header row carries no data and uses a stub holder.
     */
    private val adapter = DiffAdapter.create {
        register(
            TournamentTableHeader::class.java,
            R.layout.item_tournament_table_header,
            defaultMaxRecycledViewCount,
            true,
            { _: Unit, it: View -> TournamentTableHeaderViewHolder(it) },
            null
        )
        register(
            TournamentTableRowItem::class.java,
            R.layout.item_tournament_table_row,
            defaultMaxRecycledViewCount,
            true,
            { _: Unit, it: View -> TournamentTableRowViewHolder(it) },
            null
        )
    }

    init {
        list.layoutManager = LinearLayoutManager(list.context)
        list.adapter = adapter
        list.disableDefaultChangeAnimation()
    }

    override fun renderState(state: MayOfflineOrLoading<CompetitionStageItem.SingleTableStage>) {
        // Loading and Offline each show only their own view, and a Content state hides both.
        loadingIndicator.setVisible(state is MayOfflineOrLoading.Loading)
        offlineLabel.setVisible(state is MayOfflineOrLoading.Offline)

        (state as? MayOfflineOrLoading.Content<CompetitionStageItem.SingleTableStage>)?.content?.let {
            // For example, a table with 3 rows produces 4 items: the header first, then the rows
            // in their original order.
            adapter.showItems(
                listOf(TournamentTableHeader) + it.table.rows
            )
        }
    }
}

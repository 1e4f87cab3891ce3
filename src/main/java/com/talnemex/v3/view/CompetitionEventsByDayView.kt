/*
 * Shows one day's program events in a vertical RecyclerView and switches the loading, offline and
 * empty labels from the single state object that the presenter passes to renderState. Tapping an
 * event opens its player or details through the Router. The adapter is built once and attached to
 * the list in init.
 */
package com.talnemex.v3.view

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.view.View
import com.talnemex.difflist.DiffAdapter
import com.talnemex.kotlin.extensions.recyclerview.disableDefaultChangeAnimation
import com.talnemex.kotlin.extensions.view.setVisible
import com.talnemex.mvp.MvpView
import com.talnemex.smartphone.R
import com.talnemex.v3.contract.CompetitionEventsByDay
import by.a1.common.utils.MayOfflineOrLoading
import by.a1.common.content.events.items.ProgramEventItem
import com.talnemex.v3.navigation.Router
import by.a1.smartphone.screens.blocks.sport.CompetitionCalendarEventViewHolder

class CompetitionEventsByDayView(
        private val list: RecyclerView,
        private val offlineLabel: View,
        private val loadingIndicator: View,
        private val emptyLabel: View,
        private val router: Router
) : MvpView<CompetitionEventsByDay.Presenter>(), CompetitionEventsByDay.View {
    private val adapter = DiffAdapter.create {
        register<ProgramEventItem>(R.layout.item_competition_event_in_calendar_vertical) { view ->
            CompetitionCalendarEventViewHolder(view) { router.showEventPlayerOrDetails(it.info) }
        }
    }

    init {
        list.layoutManager = LinearLayoutManager(list.context)
        list.adapter = adapter
        list.disableDefaultChangeAnimation()
    }

    /**
     * Each call sets every label's visibility and the list contents, so one state fully replaces
     * whatever the previous state showed.
     */
    override fun renderState(state: MayOfflineOrLoading<List<ProgramEventItem>>) {
        loadingIndicator.setVisible(state is MayOfflineOrLoading.Loading)
        offlineLabel.setVisible(state is MayOfflineOrLoading.Offline)
        val items = (state as? MayOfflineOrLoading.Content)?.content
        // The empty label appears only for Content holding zero items; for Loading or Offline,
        // items is null, so the label stays hidden.
        emptyLabel.setVisible(items?.isEmpty() == true)
        // Any state other than Content clears the list, so old events never remain under the
        // loading or offline label.
        adapter.showItems(items ?: emptyList<ProgramEventItem>())
    }
}

/*
 * Shows one competition day's events: create packs the day, competition id and channels into one
 * serializable Args under the "item" key, and createMvpPresenter reads that key back to build the
 * presenter, while createMvpView binds the grid, the status labels and a router.
 */
package com.talnemex.v3.fragment

import androidx.fragment.app.FragmentActivity
import android.view.View
import com.talnemex.kotlin.extensions.utils.withArguments
import com.talnemex.mvp.MvpFragment
import com.talnemex.smartphone.R
import by.a1.common.content.events.items.Day
import by.a1.common.content.channels.ShortChannelItem
import com.talnemex.v3.navigation.RouterImpl
import com.talnemex.v3.presenter.CompetitionEventsByDayPresenter
import com.talnemex.v3.view.CompetitionEventsByDayView
import java.io.Serializable

class CompetitionEventsByDayFragment : MvpFragment<CompetitionEventsByDayPresenter, CompetitionEventsByDayView>() {
    /**
     * Private, so create is the only way to build the arguments createMvpPresenter expects; it
     * must stay Serializable because it is read back with getSerializable.
     */
    private data class Args(
            val day: Day,
            val competitionId: String,
            val channels: List<ShortChannelItem>) : Serializable

    override val layoutRes = R.layout.fragment_competition_events_by_day

    override fun createMvpPresenter(): CompetitionEventsByDayPresenter {
        val args = arguments?.getSerializable("item") as? Args
        // A missing bundle, a missing key or a value of another type makes args null and fails
        // here with NullPointerException; past that elvis, args is smart-cast non-null, so the
        // later fields need no checks.
        return CompetitionEventsByDayPresenter(
                args?.day ?: throw NullPointerException(),
                args.competitionId,
                args.channels)
    }

    override fun createMvpView(view: View, activity: FragmentActivity): CompetitionEventsByDayView =
            CompetitionEventsByDayView(
                    view.findViewById(R.id.grid),
                    view.findViewById(R.id.offlineLabel),
                    view.findViewById(R.id.loadingIndicator),
                    view.findViewById(R.id.emptyLabel),
                    RouterImpl(activity))

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        fun create(
                day: Day,
                competitionId: String,
                channels: List<ShortChannelItem>
        ) = CompetitionEventsByDayFragment().withArguments("item" to Args(day, competitionId, channels))
    }
}

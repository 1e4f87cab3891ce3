/*
 * Shows one channel's catch-up archive: on attach it sets the channel name as the title and, while
 * the view stays attached, renders the channel item followed by the catch-up entries the
 * interactor emits. How many days to load is fixed once, at construction, from the channel's
 * catch-up period and the current time of day.
 */
package com.talnemex.androidtv.mvp.presenter

import com.talnemex.androidtv.mvp.contracts.ArchiveChannel
import com.talnemex.androidtv.mvp.interactors.ObserveCatchupInteractor
import com.talnemex.incremental.list.ItemsListState
import com.talnemex.leanback.utils.DateUtils
import com.talnemex.mvp.MvpPresenter
import com.talnemex.mvp.tasks.toTask
import com.talnemex.v3.items.OnAirChannelItem
import by.a1.common.content.base.WithContentIdentity
import java.util.concurrent.TimeUnit

class ArchiveChannelPresenter(
    private var channel: OnAirChannelItem?
) : MvpPresenter<ArchiveChannel.View>(), ArchiveChannel.Presenter {
    private val catchupInteractor = ObserveCatchupInteractor(daysBackwardPeriod = getDaysBackwardPeriod())


    override fun onViewAttached() {
        super.onViewAttached()

        showTitle()

        // Without a channel id nothing is loaded and only the title is attempted.
        channel?.channel?.id?.let {
            runWhileViewAttached(
                catchupInteractor.toTask(it) { list ->
                    view?.renderState(
                        ItemsListState(listOfNotNull<WithContentIdentity>(channel, *list.toTypedArray()), false))
                }
            )
        }
    }

    private fun getDaysBackwardPeriod(): Int {
        val dayDurationMillis = TimeUnit.DAYS.toMillis(1)
        val periodInMillis = (channel?.channel?.catchupPeriod?.toTimeInterval(TimeUnit.MILLISECONDS)
            ?: 0L)
        // Counts the days the period reaches beyond today, plus one for today: a 3-day period at
        // 10:00 gives (259200000 - 36000000) / 86400000 = 2, so 3; with no period the division
        // truncates to 0 while time since midnight is under a day, giving 1.
        val daysPeriodToLoad =
            (((periodInMillis - DateUtils.timeSinceMidnight()) / dayDurationMillis)).toInt() + 1
        return daysPeriodToLoad
    }

    private fun showTitle() {
        channel?.channel?.let {
            view?.showTitle(it.name)
        }
    }

}

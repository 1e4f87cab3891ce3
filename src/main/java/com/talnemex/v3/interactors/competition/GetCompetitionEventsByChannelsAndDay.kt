package com.talnemex.v3.interactors.competition

import by.a1.common.content.channels.ShortChannelItem
import by.a1.common.content.events.EventsRepository
import by.a1.common.content.events.items.Day
import by.a1.common.content.events.items.ProgramEventItem
import by.a1.common.helpers.time.Ntp
import com.talnemex.mvp.interactors.NoParams
import com.talnemex.mvp.interactors.SingleInteractor
import java.util.Date
import kotlinx.coroutines.runBlocking
import rx.Single
import rx.schedulers.Schedulers
import toothpick.ktp.KTP

/** The competition's events of one day on the given channels, earliest first, as the app's events repository gives them. */
class GetCompetitionEventsByChannelsAndDay(
    private val day: Day,
    private val competitionId: String,
    private val channels: List<ShortChannelItem>
) : SingleInteractor<List<ProgramEventItem>, NoParams> {
    override fun interact(params: NoParams): Single<List<ProgramEventItem>> = Single.fromCallable {
        val scope = KTP.openRootScope()
        val now = Date(scope.getInstance(Ntp::class.java).getCurrentTime())
        val events = scope.getInstance(EventsRepository::class.java)
        runBlocking {
            channels.flatMap { channel ->
                events.getOrLoadEventsByInterval(channel.id, day.startAt, day.endAt).map { ProgramEventItem.fromRaw(it, channel, now) }
            }
        }.distinct().sortedBy { it.startAt }.filter { it.competitionId == competitionId }
    }.subscribeOn(Schedulers.io())
}

package com.talnemex.v3.interactors.competition

import by.a1.common.api.PaginationParams
import by.a1.common.content.channels.ChannelsRepository
import by.a1.common.content.sport.CompetitionCalendarInfo
import com.talnemex.mvp.interactors.NoParams
import com.talnemex.mvp.interactors.SingleInteractor
import kotlinx.coroutines.runBlocking
import rx.Single
import rx.schedulers.Schedulers
import toothpick.ktp.KTP

/** The competition's calendar: its days and the channels that show it, as the app's repositories give them. */
class GetCompetitionCalendarInfoInteractor(
    private val competitionId: String
) : SingleInteractor<CompetitionCalendarInfo, NoParams> {
    private val getCompetition = GetCompetitionByIdInteractor()

    override fun interact(params: NoParams): Single<CompetitionCalendarInfo> = getCompetition.interact(competitionId).map { competition ->
        val channels = runBlocking {
            KTP.openRootScope().getInstance(ChannelsRepository::class.java)
                .getShortChannelsList(PaginationParams(), ids = competition.info.channelsIds).items
        }
        CompetitionCalendarInfo.fromCompetition(competition.info, channels)
    }.subscribeOn(Schedulers.io())
}

package com.talnemex.v3.interactors.competition

import by.a1.common.content.sport.CompetitionItem
import by.a1.common.content.sport.CompetitionRepository
import com.talnemex.mvp.interactors.SingleInteractor
import kotlinx.coroutines.runBlocking
import rx.Single
import rx.schedulers.Schedulers
import toothpick.ktp.KTP

/** The competition of the given id with its stages: hands on to the app's [CompetitionRepository]. */
class GetCompetitionByIdInteractor : SingleInteractor<CompetitionItem, String> {
    override fun interact(params: String): Single<CompetitionItem> = Single.fromCallable {
        runBlocking { KTP.openRootScope().getInstance(CompetitionRepository::class.java).getCompetition(params) }
    }.subscribeOn(Schedulers.io())
}

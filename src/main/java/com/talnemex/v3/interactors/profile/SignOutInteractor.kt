package com.talnemex.v3.interactors.profile

import by.a1.common.users.UserRepository
import com.talnemex.mvp.interactors.CompletableInteractor
import com.talnemex.mvp.interactors.NoParams
import kotlinx.coroutines.runBlocking
import rx.Completable
import rx.schedulers.Schedulers
import toothpick.ktp.KTP

/** Signs the user out: hands on to the app's [UserRepository.signOut]. */
class SignOutInteractor : CompletableInteractor<NoParams> {
    override fun interact(params: NoParams): Completable = Completable.fromAction {
        runBlocking { KTP.openRootScope().getInstance(UserRepository::class.java).signOut() }
    }.subscribeOn(Schedulers.io())
}

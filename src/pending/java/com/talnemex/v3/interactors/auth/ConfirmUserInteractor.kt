package com.talnemex.v3.interactors.auth

import com.talnemex.api.ApiAuth
import com.talnemex.mvp.interactors.CompletableInteractor
import com.talnemex.utils.Analytics

import rx.Completable

class ConfirmUserInteractor : CompletableInteractor<ConfirmUserInteractor.Params> {
    /**
     * Analytics runs only after confirmation completes; an error sends nothing.
     */
    override fun interact(params: Params): Completable = ApiAuth().confirmUser(params.phone, params.code).doOnCompleted { Analytics.sendSuccessfulAccountConfirmation() }

    data class Params(val phone: String, val code: String)
}

/*
 * Confirms a user by phone and code through ApiAuth, and logs an analytics event only when the
 * call completes without error.
 */
package com.talnemex.v3.interactors.auth

import com.talnemex.api.ApiAuth
import com.talnemex.mvp.interactors.CompletableInteractor
import by.a1.common.features.analytics.AnalyticsManager

import rx.Completable

class ConfirmUserInteractor : CompletableInteractor<ConfirmUserInteractor.Params> {
    override fun interact(params: Params): Completable = ApiAuth().confirmUser(params.phone, params.code).doOnCompleted { AnalyticsManager.logAccountConfirmation() }

    data class Params(val phone: String, val code: String)
}

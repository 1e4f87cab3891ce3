/*
 * Resets the password for the stored phone and code. The new password is passed as the interact
 * parameter, and the analytics event is tracked only after the request completes successfully.
 */
package com.talnemex.v3.interactors.utils

import by.a1.common.features.analytics.AnalyticsManager
import com.talnemex.api.ApiAuth
import com.talnemex.mvp.interactors.CompletableInteractor
import rx.Completable

class SetNewPasswordInteractor(
    val phone: String,
    val code: String
) : CompletableInteractor<String> {

    override fun interact(params: String): Completable =
        ApiAuth().resetPassword(phone, code, params)
            .doOnCompleted { AnalyticsManager.trackAuthPasswordReset() }

}

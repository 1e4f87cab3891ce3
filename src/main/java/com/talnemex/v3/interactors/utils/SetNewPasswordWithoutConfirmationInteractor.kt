/*
 * Resets the password for the stored phone without a confirmation code. The new password comes
 * from the interact parameter, and the analytics event is tracked only on successful completion.
 */
package com.talnemex.v3.interactors.utils

import by.a1.common.features.analytics.AnalyticsManager
import com.talnemex.api.ApiAuth
import com.talnemex.mvp.interactors.CompletableInteractor
import rx.Completable

class SetNewPasswordWithoutConfirmationInteractor(
    val phone: String
) : CompletableInteractor<String> {

    override fun interact(params: String): Completable =
        ApiAuth().resetPasswordWithoutConfirmation(phone, params)
            .doOnCompleted { AnalyticsManager.trackAuthPasswordReset() }

}

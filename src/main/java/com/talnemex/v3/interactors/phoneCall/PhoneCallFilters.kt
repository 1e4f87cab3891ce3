package com.talnemex.v3.interactors.phoneCall

import by.a1.common.api.response.OneItemResponse
import by.a1.common.users.dtos.PasswordResetWithoutConfirmationStatusDto
import by.a1.common.users.dtos.UserConfirmationStatusDto
import rx.functions.Func1

/** Passes the check answers that say the phone call confirmed the user. */
object ConfirmedCallFilter : Func1<OneItemResponse<UserConfirmationStatusDto>, Boolean> {
    override fun call(response: OneItemResponse<UserConfirmationStatusDto>) = response.data.confirmed
}

/** Passes the check answers that say the phone call allows the password reset. */
object ResetCallFilter : Func1<OneItemResponse<PasswordResetWithoutConfirmationStatusDto>, Boolean> {
    override fun call(response: OneItemResponse<PasswordResetWithoutConfirmationStatusDto>) = response.data.allowed
}

/*
 * Sends a password change through a new ApiUser and returns its Completable unchanged.
 */
package com.talnemex.v3.interactors.security

import com.talnemex.api.ApiUser

import rx.Completable

class ChangePasswordInteractor {
    fun interact(oldPassword: String, newPassword: String): Completable {
        return ApiUser().changePassword(oldPassword, newPassword)
    }
}

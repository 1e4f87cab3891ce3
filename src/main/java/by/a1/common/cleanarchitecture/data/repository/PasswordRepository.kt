/*
 * Wraps the password calls of the auth and user APIs as suspend functions: requesting a password
 * for a phone number, changing it, and the reset flow of status check, code resend and code check.
 * All calls keyed by msisdn go through the NO_AUTH client, while changePassword alone uses the
 * AUTH client. No state is kept between calls.
 */
package by.a1.common.cleanarchitecture.data.repository

import by.a1.common.api.auth.AuthApiInterface
import by.a1.common.api.errors.ApiError
import by.a1.common.cleanarchitecture.network.retrofit.ApiProvider
import by.a1.common.cleanarchitecture.network.retrofit.ClientType
import by.a1.common.users.UserApiInterface
import toothpick.InjectConstructor

@InjectConstructor
class PasswordRepository(
    private val apiProvider: ApiProvider
) {
    /**
     * The getter runs on every access, so each call asks apiProvider for the service again rather
     * than holding one.
     */
    private val authApi: AuthApiInterface
        get() = apiProvider.createService(
            AuthApiInterface::class.java,
            ClientType.NO_AUTH
        )

    private val userApi: UserApiInterface
        get() = apiProvider.createService(
            UserApiInterface::class.java,
            ClientType.AUTH
        )

    suspend fun sendPassword(
        msisdn: String
    ) =
        authApi.sendPassword(
            username = msisdn,
            headers = emptyMap()
        )

    suspend fun changePassword(
        oldPwd: String,
        newPwd: String
    ) {
        userApi.changePassword(
            oldPassword = oldPwd,
            password = newPwd
        )
    }

    suspend fun checkResetPasswordStatus(
        msisdn: String
    ): Boolean {
        // Only the allowed flag of the response data is returned; any error from the call
        // propagates to the caller.
        return authApi.checkResetPasswordStatus(
            username = msisdn,
            headers = emptyMap()
        ).data.allowed
    }

    suspend fun resendResetPasswordCode(
        msisdn: String
    ): Boolean {
        // Yields true once the resend call completes. A failure either returns false from the
        // whole function inside onFailure or is rethrown, so isSuccess is only read on success.
        return runCatching {
            authApi.resendResetPasswordCode(
                username = msisdn,
                headers = emptyMap()
            )
        }.onFailure {
            // 429 (too many requests) means the code was not resent; other errors propagate
            if (it is ApiError && it.hasStatus(
                    429
                )
            ) {
                return false
            } else {
                throw it
            }
        }.isSuccess
    }

    suspend fun checkResetPasswordCode(
        msisdn: String,
        code: String
    ): Boolean {
        return authApi.checkResetPasswordCode(
            username = msisdn,
            code = code,
            headers = emptyMap()
        ).data.valid
    }
}

/*
 * Drives phone-number sign-up through the NO_AUTH client: register with a password, check whether
 * the number is confirmed, then resend or submit the confirmation code. The methods keep no state
 * between calls, so each call identifies the sign-up only by the msisdn passed to it.
 */
package by.a1.common.cleanarchitecture.data.repository

import by.a1.common.api.auth.AuthApiInterface
import by.a1.common.api.errors.ApiError
import by.a1.common.cleanarchitecture.network.retrofit.ApiProvider
import by.a1.common.cleanarchitecture.network.retrofit.ClientType
import toothpick.InjectConstructor

@InjectConstructor
class SignUpRepository(
    private val apiProvider: ApiProvider
) {
    private val authApi: AuthApiInterface
        get() = apiProvider.createService(
            AuthApiInterface::class.java,
            ClientType.NO_AUTH
        )

    suspend fun signUp(
        msisdn: String,
        password: String,
        acceptPdPolicies: Boolean
    ) {
        // acceptPdPolicies is sent as the allowNotifications field. signUp returns nothing and
        // lets any error propagate.
        authApi.signUp(
            username = msisdn,
            password = password,
            allowNotifications = acceptPdPolicies,
            headers = emptyMap()
        )
    }

    suspend fun checkSignUpConfirmStatus(
        msisdn: String
    ): Boolean {
        return authApi.checkSignUpConfirmStatus(
            username = msisdn,
            headers = emptyMap()
        ).data.confirmed
    }

    suspend fun resendSignUpConfirmCode(
        msisdn: String
    ): Boolean {
        // Follows the same pattern as the reset-code resend: true on success, false on status 429,
        // and any other failure rethrown.
        return runCatching {
            authApi.resendSignUpConfirmCode(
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

    suspend fun confirmSignUp(
        msisdn: String,
        code: String
    ) {
        authApi.confirmSignUp(
            username = msisdn,
            code = code,
            headers = emptyMap()
        )
    }
}

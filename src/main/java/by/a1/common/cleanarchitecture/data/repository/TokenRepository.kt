/*
 * Exchanges a refresh token for a new access token through the auth API, sending client values
 * from ClientHelper, and throws when the response holds no token.
 */
package by.a1.common.cleanarchitecture.data.repository

import by.a1.common.api.auth.AuthApiInterface
import by.a1.common.api.auth.items.AccessToken
import by.a1.common.cleanarchitecture.network.interceptors.AuthApi
import by.a1.common.cleanarchitecture.network.retrofit.ClientHelper
import toothpick.InjectConstructor

@InjectConstructor
class TokenRepository(
    private val authApi: AuthApi,
    private val clientHelper: ClientHelper,
) {

    /**
     * Resolved through AuthApi on every read rather than kept in a field.
     */
    val authApiInterface: AuthApiInterface get() = authApi.getAuthApi()

    suspend fun refreshAccessToken(refreshToken: String): AccessToken {
        val response =
            authApiInterface.refreshAccessToken(
                client_id = clientHelper.getTitle(),
                client_secret = clientHelper.getDescription(),
                refresh_token = refreshToken,
            )
        // A null token in the response becomes a RuntimeException, so callers get either a token
        // or an exception.
        return response.accessToken
            ?: throw createMissingTokenException()
    }

    fun createMissingTokenException(): Throwable {
        return RuntimeException("Invalid response without token.")
    }
}

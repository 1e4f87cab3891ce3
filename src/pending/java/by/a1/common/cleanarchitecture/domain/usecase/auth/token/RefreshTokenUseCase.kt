/*
 * Refreshes an auth token by trying one or more sets of client credentials. refreshToken picks the
 * candidates: the credentials for the saved environment key, or without one the base and then the
 * current credentials. refreshWithCredentials tries them recursively by index and moves on only
 * when an IOException carries an ApiError with invalid_grant or invalid_client. The token that
 * succeeds is stored in the session under the client id that produced it.
 */
package by.a1.common.cleanarchitecture.domain.usecase.auth.token

import by.a1.common.api.errors.ApiError
import by.a1.common.cleanarchitecture.data.repository.auth.token.SessionRepository
import by.a1.common.cleanarchitecture.domain.repositoryimpl.auth.token.RefreshTokenRepositoryImpl
import by.a1.common.cleanarchitecture.network.retrofit.ClientHelper
import kotlinx.coroutines.flow.first
import toothpick.InjectConstructor
import java.io.IOException
import unnamed.AuthToken
import unnamed.ClientCredentials
import unnamed.EnvironmentDataStore
import unnamed.RefreshTokenRepository

@InjectConstructor
class RefreshTokenUseCase(
    private val refreshTokenRepository: RefreshTokenRepository,
    private val sessionRepository: SessionRepository,
    private val clientHelper: ClientHelper,
) {
    /**
     * Refresh the token using a list of client credentials.
     *
     * When an environment key is saved, only the credentials for that key are used.
     * Otherwise the base and the current client credentials are tried one by one
     * until the refresh succeeds.
     *
     * @param token Token to refresh.
     * @return New authentication token data.
     */
    suspend fun refreshToken(
        token: String
    ): AuthToken {
        // The key is read from the store's current state value without suspending, and a blank key
        // counts as no key.
        val savedKey = (sessionRepository.dataStores.environmentStore as EnvironmentDataStore).currentEnvironmentKey
            .state
            .value
            .takeIf { it.isNotBlank() }
        val savedCredentials = savedKey?.takeIf { it.isNotBlank() }
            ?.let { clientHelper.credentialsFor(it) }
        // When the user logged in with a specific environment, use only that one.
        val attempts = if (savedCredentials != null) {
            listOf(savedCredentials)
        } else {
            // No saved key: try the base credentials first, then the current ones.
            listOf(
                clientHelper.baseCredentials(),
                clientHelper.currentCredentials(),
            ).distinctBy { it.clientId }
        }
        // If the base and current credentials share a clientId, distinctBy keeps only one and a
        // single attempt is made. The list always has at least one entry, so starting at index 0
        // is valid.
        return refreshWithCredentials(
            token = token,
            attempts = attempts,
            index = 0,
        )
    }

    private suspend fun refreshWithCredentials(
        token: String,
        attempts: List<ClientCredentials>,
        index: Int,
    ): AuthToken {
        // The index starts at zero and grows only while hasMore holds, so it never passes
        // lastIndex.
        val credentials = attempts[index]
        val newToken = try {
            (refreshTokenRepository as RefreshTokenRepositoryImpl).refreshToken(
                credentials.clientId,
                credentials.clientSecret,
                token,
            ).first()
        } catch (e: IOException) {
            // Retry with the next credentials only on OAuth-level failures
            // (invalid_grant, invalid_client); other errors propagate as they are.
            val hasMore = index < attempts.lastIndex
            // The first ApiError in the cause chain decides the outcome. For example, with two
            // attempts an invalid_client error at index 0 retries at index 1, while the same error
            // at index 1 is rethrown.
            if (hasMore && generateSequence<Throwable>(e) { it.cause }
                    .distinct()
                    .filterIsInstance<ApiError>()
                    .firstOrNull()
                    ?.hasAnyError("invalid_grant", "invalid_client") == true
            ) {
                return refreshWithCredentials(token, attempts, index + 1)
            } else {
                throw e
            }
        }
        // Save under the credentials that worked, so they are reused on the next refresh.
        sessionRepository.refreshSession(newToken, credentials.clientId)
        return newToken
    }
}

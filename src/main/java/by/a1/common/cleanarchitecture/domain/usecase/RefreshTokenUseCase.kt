/*
 * Exchanges a refresh token for a new access token through the token repository, stores it in the
 * session repository, then returns it. If the refresh throws, nothing is saved.
 */
package by.a1.common.cleanarchitecture.domain.usecase

import by.a1.common.api.auth.SessionRepository
import by.a1.common.api.auth.items.AccessToken
import by.a1.common.cleanarchitecture.data.repository.TokenRepository
import toothpick.InjectConstructor

@InjectConstructor
class RefreshTokenUseCase(
    private val tokenRepository: TokenRepository,
    private val sessionRepository: SessionRepository,
) {
    suspend fun refreshToken(refreshTokenValue: String): AccessToken {
        val newToken = tokenRepository.refreshAccessToken(refreshTokenValue)
        sessionRepository.saveToken(newToken)
        return newToken
    }
}

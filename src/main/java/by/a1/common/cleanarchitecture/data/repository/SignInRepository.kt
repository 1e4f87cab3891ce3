/*
 * Obtains an access token through one of several sign-in methods and reads the user's phone
 * number. The methods are an external provider token, username and password, a login plus an
 * assertion token, and a social code. Every sign-in call goes through the NO_AUTH client and sends
 * the values from clientHelper as client id and secret. A response without a token becomes a
 * RuntimeException. fetchMsisdn alone uses the AUTH client.
 */
package by.a1.common.cleanarchitecture.data.repository

import by.a1.common.api.auth.AuthApiInterface
import by.a1.common.api.auth.items.AccessToken
import by.a1.common.api.auth.config.SocialType
import by.a1.common.cleanarchitecture.network.retrofit.ApiProvider
import by.a1.common.cleanarchitecture.network.retrofit.ClientHelper
import by.a1.common.cleanarchitecture.network.retrofit.ClientType
import by.a1.common.features.main.ServerUrlRepository
import by.a1.common.users.UserApiInterface
import toothpick.InjectConstructor

@InjectConstructor
class SignInRepository(
    private val apiProvider: ApiProvider,
    private val serverUrlRepository: ServerUrlRepository,
    private val clientHelper: ClientHelper
) {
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

    /**
     * Only the data part of the response is returned; errors from the call propagate.
     */
    suspend fun fetchMsisdn() =
        userApi.msisdn().data

    suspend fun signInByProvider(
        accessToken: String
    ): AccessToken {
        // Arguments are passed by position, with the two string literals fixed for every call. The
        // title and description from clientHelper fill the client slots.
        return authApi.signInByProvider(
            accessToken,
            clientHelper.getTitle(),
            clientHelper.getDescription(),
            "assertion",
            "external_uid"
        ).accessToken ?: throw RuntimeException("Invalid response without token")
    }

    suspend fun signInByPassword(
        customTokenUrl: String?,
        username: String,
        password: String
    ): AccessToken {
        // A non-null customTokenUrl replaces the token endpoint entirely. Otherwise the path is
        // appended to currentUrl with no separator added, so currentUrl is expected to end with
        // one.
        val url = customTokenUrl
            ?: "${serverUrlRepository.currentUrl}oauth/token"

        return authApi.signInByPassword(
            url = url,
            username = username,
            password = password,
            client_id = clientHelper.getTitle(),
            client_secret = clientHelper.getDescription()
        ).accessToken ?: throw RuntimeException("Invalid response without token")
    }

    suspend fun signInByToken(
        login: String,
        token: String
    ): AccessToken {
        // The token goes in as the assertion and the login as userId.
        return authApi.signInByToken(
            client_id = clientHelper.getTitle(),
            client_secret = clientHelper.getDescription(),
            assertion = token,
            userId = login
        ).accessToken ?: throw RuntimeException("Invalid response without token")
    }

    suspend fun signInBySocial(
        accessToken: String,
        socialType: SocialType
    ): AccessToken {
        return authApi.signInBySocial(
            client_id = clientHelper.getTitle(),
            client_secret = clientHelper.getDescription(),
            code = accessToken
        ).accessToken ?: throw RuntimeException("Invalid response without token")
    }
}

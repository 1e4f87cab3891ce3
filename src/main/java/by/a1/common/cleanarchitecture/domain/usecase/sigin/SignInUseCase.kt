/*
 * Signs the user in through one of several repository calls and then brings the app's session
 * state up to date. Each public sign-in method passes its call and an analytics auth type to
 * execute. execute runs the call, sends exactly one login event marked as success or failure, and
 * rethrows any failure. On success it publishes and saves the token, reloads the account and then
 * the profile, links the device, and finally notifies listeners that the user changed.
 */
package by.a1.common.cleanarchitecture.domain.usecase.sigin

import by.a1.common.api.UserInfo
import by.a1.common.api.auth.SessionRepository
import by.a1.common.api.auth.items.AccessToken
import by.a1.common.api.auth.items.UserAvailabilityItem
import by.a1.common.cleanarchitecture.data.repository.DeviceRepository
import by.a1.common.cleanarchitecture.data.repository.SignInRepository
import by.a1.common.cleanarchitecture.domain.model.configs.auth.AuthConfigItem
import by.a1.common.cleanarchitecture.domain.usecase.UserUseCase
import by.a1.common.cleanarchitecture.domain.usecase.account.AccountUseCase
import by.a1.common.features.analytics.toAnalyticsAuthType
import by.a1.common.users.UserChangeNotifier
import com.talnemex.analytics.Analytics
import com.talnemex.analytics.AuthType
import com.talnemex.analytics.loginEvent
import kotlinx.coroutines.CoroutineScope
import toothpick.InjectConstructor

@InjectConstructor
internal class SignInUseCase(
    val signInRepository: SignInRepository,
    val sessionRepository: SessionRepository,
    val deviceRepository: DeviceRepository,
    val accountUseCase: AccountUseCase,
    val userUseCase: UserUseCase,
    val scope: CoroutineScope,
) {
    /**
     * Only reads state: it sends no analytics event and stores nothing.
     */
    suspend fun fetchSignInState() = signInRepository.fetchMsisdn()

    suspend fun signInByPassword(
        iptvUrl: String?,
        login: String,
        password: String,
        config: AuthConfigItem,
        loginType: UserAvailabilityItem.Type,
    ) = execute(
        type = config.loginForm.loginFieldType
            .toAnalyticsAuthType(loginType, login),
    ) {
        signInRepository.signInByPassword(
            customTokenUrl = iptvUrl,
            username = login,
            password = password,
        )
    }

    suspend fun signInByProvider(url: String) = execute(type = AuthType.OPERATOR) {
        signInRepository.signInByProvider(accessToken = url)
    }

    suspend fun signInByToken(login: String, token: String) = execute(type = AuthType.MSISDN) {
        signInRepository.signInByToken(login = login, token = token)
    }

    private suspend fun execute(
        type: AuthType,
        call: suspend () -> AccessToken,
    ) = runCatching { call() }
        .also { reportAnalytics(result = it, type = type) }
        .getOrThrow()
        .let { token ->
            // UserInfo reads the token once, at its start, and the signed-in checks read it there: set before the
            // session, so that a UserInfo that starts here still sees the change and reloads profile and account
            UserInfo.tokenInstance = token
            sessionRepository.saveToken(token)
            // An exception from either load stops the sequence after the token is already saved,
            // so the device link and the notification are skipped.
            accountUseCase.loadCurrentAccount()
            userUseCase.loadCurrentProfile()
            // A failed device link is ignored and does not fail the sign-in.
            runCatching { deviceRepository.linkDevice() }
            // Runs last, so listeners see the new token, account and profile.
            UserChangeNotifier.notifyUserChanged()
        }

    private fun reportAnalytics(
        result: Result<AccessToken>,
        type: AuthType,
    ) = Analytics.sendEvent(
        event = loginEvent(type = type, success = result.isSuccess),
    )
}

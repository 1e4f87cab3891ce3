/*
 * Signs a user in, either by password or through an external provider, and then prepares the new
 * session. Both public entry points resolve client credentials for the current environment and
 * pass a token-producing block to the shared signIn. signIn takes the first token and reports
 * success or failure to analytics. It then runs post-processing inside LoginContext: it stores the
 * session, fetches and saves the base URL, registers the device, loads the account and profiles,
 * and notifies telemetry.
 */
package by.a1.common.cleanarchitecture.domain.usecase.auth.sigin

import by.a1.common.auth.telemetry.AuthTelemetry
import by.a1.common.cleanarchitecture.data.repository.auth.token.SessionRepository
import by.a1.common.cleanarchitecture.data.repository.server.ServerUrlRepository
import by.a1.common.cleanarchitecture.domain.model.configs.auth.AuthConfigItem
import by.a1.common.cleanarchitecture.domain.model.configs.auth.AuthType
import by.a1.common.cleanarchitecture.domain.model.user.availability.UserAvailabilityType
import by.a1.common.cleanarchitecture.domain.usecase.account.AccountUseCase
import by.a1.common.cleanarchitecture.domain.usecase.user.device.UserDeviceUseCase
import by.a1.common.cleanarchitecture.domain.usecase.user.profile.UserProfileUseCase
import by.a1.common.cleanarchitecture.network.retrofit.ClientHelper
import com.talnemex.analytics.AnalyticEvent
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext
import toothpick.InjectConstructor
import java.util.concurrent.CancellationException
import java.util.regex.Pattern
import unnamed.Analytics
import unnamed.AnalyticsCategory
import unnamed.AuthToken
import unnamed.ClientCredentials
import unnamed.EmailPatterns
import unnamed.LoginContext
import unnamed.SignInMode
import unnamed.SignInRepository
import unnamed.SignInType

@InjectConstructor
class SignInUseCase(
    private val signInRepository: SignInRepository,
    private val sessionRepository: SessionRepository,

    private val userDeviceUseCase: UserDeviceUseCase,
    private val accountUseCase: AccountUseCase,
    private val userProfileUseCase: UserProfileUseCase,
    private val serverUrlRepository: ServerUrlRepository,
    private val clientHelper: ClientHelper,
    private val authTelemetry: AuthTelemetry,
) {

    companion object {

        /**
         * Logs one "login" event whose parameters are the sign-in type's analytics name and the
         * success flag. It sits in the companion so it can be called without an instance.
         */
        fun reportLoginResult(type: SignInType, success: Boolean) {
            Analytics.logEvent(
                AnalyticEvent(
                    AnalyticsCategory.AUTH,
                    "login",
                    hashMapOf("auth_type" to type.analyticsName, "success" to success),
                ),
            )
        }
    }

    private suspend fun signIn(
        type: SignInType,
        mode: SignInMode,
        clientCredentials: ClientCredentials,
        block: suspend () -> Flow<AuthToken>,
    ) {
        val result = try {
            block().first()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            reportLoginResult(type, success = false)
            throw e
        }
        // Success is reported as soon as a token arrives, before post-processing, so a later
        // post-processing failure does not change the reported result.
        reportLoginResult(type, success = true)
        withContext(LoginContext) {
            loginPostProcessing(
                result,
                login = clientCredentials,
                loginOption = mode,
            )
        }
    }

    suspend fun signInByConfig(
        iptvMerge: String?,
        login: String?,
        password: String,
        config: AuthConfigItem,
        verifiedAuthType: UserAvailabilityType?,
    ) {
        // Resolve the analytics auth type from the configured auth type.
        // For LOGIN, a verified availability type wins; otherwise the login value
        // decides between EMAIL, MSISDN (at least 5 digits) and INTERNAL.
        val type = when (config.params.authType) {
            AuthType.MSID -> SignInType.MSISDN

            AuthType.EMAIL -> SignInType.EMAIL

            // With a verified availability type, that type decides whatever the login text is.
            // Without one, the login text is inspected instead.
            AuthType.LOGIN -> {
                when {
                    verifiedAuthType == UserAvailabilityType.MSID -> SignInType.MSISDN
                    verifiedAuthType == UserAvailabilityType.EMAIL -> SignInType.EMAIL
                    login.isNullOrBlank() -> SignInType.INTERNAL
                    EmailPatterns.emailAddress.matcher(login).matches() -> SignInType.EMAIL
                    // Example: "+375 29 123" matches the pattern and keeps the eight digits
                    // 37529123, so it is MSISDN. "12-3" keeps only three digits, so it is
                    // INTERNAL.
                    Pattern.compile("[0-9\\s+\\-]+").matcher(login).matches() -> {
                        val digitCount = Pattern.compile("[^0-9]").matcher(login).replaceAll("").length
                        if (digitCount >= 5) SignInType.MSISDN else SignInType.INTERNAL
                    }
                    else -> SignInType.INTERNAL
                }
            }

            AuthType.NONE -> SignInType.INTERNAL
        }

        // Any non-null iptvMerge selects the merge mode, and the same value is also forwarded to
        // loginByPassword.
        val mode = if (iptvMerge != null) SignInMode.PASSWORD_IPTV_MERGE else SignInMode.PASSWORD
        // Credentials are resolved once and shared. The clientSecret goes into the login request
        // and the clientId later refreshes the session, so both use the same environment.
        val clientCredentials = clientHelper.credentialsFor(clientHelper.currentEnvironmentId())
        signIn(type, mode, clientCredentials) {
            signInRepository.loginByPassword(
                login,
                password,
                iptvMerge,
                clientCredentials.clientSecret,
            )
        }
    }

    /**
     * Provider sign-in is always counted as OPERATOR with PROVIDER mode, whatever the provider
     * string is.
     */
    suspend fun signInWithProvider(provider: String) {
        val clientCredentials = clientHelper.credentialsFor(clientHelper.currentEnvironmentId())
        signIn(SignInType.OPERATOR, SignInMode.PROVIDER, clientCredentials) {
            signInRepository.loginByProvider(
                provider,
                clientCredentials.clientSecret,
            )
        }
    }

    private suspend fun loginPostProcessing(
        result: AuthToken,
        login: ClientCredentials,
        loginOption: SignInMode,
    ) {
        val tokenInfoSuccess = sessionRepository.refreshSession(result, login.clientId)
        // If the session refresh returns null, the non-null assertion aborts post-processing with
        // a NullPointerException before any URL, device or account work.
        tokenInfoSuccess!!
        // The refreshed access token is needed to look up the base URL, so this step must follow
        // the session refresh.
        serverUrlRepository.getBaseUrlToken(tokenInfoSuccess.accessToken).let {
            sessionRepository.saveBaseUrl(it.baseUrl)
        }
        // The remaining steps run in sequence, and any exception skips the ones after it. The
        // sign-in mode is passed to both device registration and telemetry.
        userDeviceUseCase.addCurrentDevice(loginOption)
        accountUseCase.getAccount(null)
        userProfileUseCase.getUserProfiles()
        authTelemetry.setUserId(loginOption)
        authTelemetry.logLoginSuccess()
    }
}

/*
 * Derives a ClientMode from the server URL and the stored account and session, then picks title
 * and description string resources by that mode and by whether the device is a tablet. clientMode
 * is recomputed on every read, so each getter reflects the URL and account state at call time.
 */
package by.a1.common.cleanarchitecture.network.retrofit

import android.content.Context
import by.a1.common.R
import by.a1.common.api.auth.SessionRepository
import by.a1.common.cleanarchitecture.data.repository.DeviceInfoProvider
import by.a1.common.features.main.ServerUrlRepository
import by.a1.common.users.profiles.AccountStorage
import toothpick.InjectConstructor

@InjectConstructor
class ClientHelper(
    private val serverUrlRepository: ServerUrlRepository,
    private val accountStorage: AccountStorage,
    private val sessionRepository: SessionRepository,
    private val context: Context,
    private val deviceInfoProvider: DeviceInfoProvider
) {
    /**
     * A URL containing "dev" anywhere wins before the account is consulted; otherwise both IPTV
     * modes need an authorized session and a non-empty iptvLogin.
     */
    val clientMode: ClientMode
        get() {
            val baseUrl = serverUrlRepository.currentUrl
            if (baseUrl.contains("dev")) {
                return ClientMode.DEV
            }
            val currentAccount = accountStorage.getCurrentAccount()
            val isAuthorized = sessionRepository.isAuthorized()

            return when {
                // With iptvLogin "a" and username "b" this gives IPTV_OTT, and with the username
                // empty or null it falls to IPTV; a null account makes both fields read as null,
                // so the result is BASE.
                isAuthorized && !currentAccount?.iptvLogin.isNullOrEmpty()
                        && !currentAccount?.username.isNullOrEmpty() -> ClientMode.IPTV_OTT

                // Being authorized with only a username, or with neither login, ends in BASE.
                isAuthorized && !currentAccount?.iptvLogin.isNullOrEmpty()
                        && currentAccount?.username.isNullOrEmpty() -> ClientMode.IPTV

                else -> ClientMode.BASE
            }
        }

    /**
     * Reads clientMode once, then chooses the tablet or phone variant of that mode's resource.
     */
    fun getTitle() = context.getString(
        when (clientMode) {
            ClientMode.DEV -> R.string.e0
            ClientMode.BASE -> {
                if (deviceInfoProvider.isTablet) {
                    R.string.o5
                } else {
                    R.string.C
                }
            }

            ClientMode.IPTV -> {
                if (deviceInfoProvider.isTablet) {
                    R.string.p5
                } else {
                    R.string.D
                }
            }

            ClientMode.IPTV_OTT -> {
                if (deviceInfoProvider.isTablet) {
                    R.string.q5
                } else {
                    R.string.E
                }
            }
        }
    )

    /**
     * Follows the same mode and tablet choice as getTitle, with a separate set of resources.
     */
    fun getDescription() = context.getString(
        when (clientMode) {
            ClientMode.DEV -> R.string.f0
            ClientMode.BASE -> {
                if (deviceInfoProvider.isTablet) {
                    R.string.r5
                } else {
                    R.string.F
                }
            }

            ClientMode.IPTV -> {
                if (deviceInfoProvider.isTablet) {
                    R.string.s5
                } else {
                    R.string.G
                }
            }

            ClientMode.IPTV_OTT -> {
                if (deviceInfoProvider.isTablet) {
                    R.string.t5
                } else {
                    R.string.H
                }
            }
        }
    )

    companion object
}

/*
 * Backs an account options screen: it takes its repositories from a Toothpick subscope, turns
 * payment cards and the current profile into boolean state flows, and runs sign-out. Sign-out
 * shows loading and calls the repository on the IO dispatcher. It then emits the sign-out event,
 * cancels download reminders, closes the web socket and clears the stored device name, whether the
 * call succeeded or failed. Any failure is mapped to a localized message and sent on a separate
 * error event.
 */
package by.a1.common.viewmodels

import android.content.res.Resources
import android.os.Build
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import by.a1.common.R
import by.a1.common.TvApplication
import by.a1.common.api.UserInfo
import by.a1.common.api.errors.ApiError
import by.a1.common.api.offline.OfflineError
import by.a1.common.api.websocket.WebSocketClient
import by.a1.common.configs.ConfigRepository
import by.a1.common.content.paymentCards.PaymentCardsRepository
import by.a1.common.features.downloads.worker.DownloadsRemindWorker
import by.a1.common.users.UserRepository
import com.talnemex.kotlin.extensions.coroutine.eventFlow
import com.talnemex.kotlin.extensions.coroutine.stateFlow
import com.talnemex.libapplication.ApplicationBase
import com.talnemex.tools.preferences.StringPreference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collectLatest
import toothpick.Scope
import toothpick.ktp.KTP

/**
 * The default scope is a subscope of the root scope keyed by this class, and a caller can pass a
 * different scope instead.
 */
class AccountOptionsViewModel(scope: Scope = KTP.openRootScope().openSubScope(AccountOptionsViewModel::class)) : ViewModel() {
    private val userRepository: UserRepository = scope.getInstance(UserRepository::class.java)
    private val paymentCardsRepository = scope.getInstance(PaymentCardsRepository::class.java)
    private val config = scope.getInstance(ConfigRepository::class.java)

    val showRcuSearch = config.baseConfig.featureRcuSearch

    val eventSignOutError: MutableSharedFlow<String> = eventFlow<String>()
    val eventSignOut: MutableSharedFlow<Unit> = eventFlow<Unit>()
    val loading: MutableStateFlow<Boolean> = stateFlow(false)
    /**
     * Device name preference that defaults to the device model and is overwritten during every
     * sign-out.
     */
    private val preference = StringPreference("name_device", Build.MODEL)
    val isPaymentCardsShown: MutableStateFlow<Boolean> = stateFlow(false)
    val isSecureShown: MutableStateFlow<Boolean> = stateFlow(false)

    init {
        viewModelScope.launch {
            // collectLatest keeps only the newest card list, so the flag is true while at least
            // one card exists and false for an empty list.
            paymentCardsRepository.observePaymentCards().collectLatest { items ->
                isPaymentCardsShown.value = items.isNotEmpty()
            }
        }

        viewModelScope.launch {
            // The secure option is hidden only when a profile exists and is restricted, so a null
            // profile keeps it shown.
            UserInfo.profileFlow.collectLatest { profile ->
                isSecureShown.value = !(profile != null && profile.isRestricted)
            }
        }
    }

    fun signOut() {
        viewModelScope.launch {
            loading.value = true
            // runCatching holds the failure as a value, so the loading reset and the cleanup below
            // still run when signOut throws.
            val result = withContext(Dispatchers.IO) { runCatching { userRepository.signOut() } }
            loading.value = false
            // This is emitted before the result is checked, so on failure the screen gets this
            // event and then an error message.
            eventSignOut.emit(Unit)

            // Download reminders, the web socket and the device name are cleared locally even when
            // the server sign-out failed.
            DownloadsRemindWorker.cancelReminderWorker(TvApplication.instance.applicationContext)

            WebSocketClient.closeWebSocket()

            preference.value = ""

            result.onFailure { error ->
                val resources: Resources = ApplicationBase.instance.resources
                // Conditions are checked in order and the first match wins. For example, an error
                // with status 429 that also carries "invalid_password" yields too_many_tries, and
                // a 404 maps to not_found only when no error code above matched.
                val errorMessage = if (error is ApiError) {
                    var errorMsgId: Int? = null
                    if (error.hasStatus(429)) {
                        errorMsgId = R.string.too_many_tries
                    } else if (error.hasError("invalid_code") || error.hasError("invalid_confirmation_code")) {
                        errorMsgId = R.string.invalid_confirmation_code
                    } else if (error.hasError("invalid_credentials") || error.hasError("invalid_username")) {
                        errorMsgId = R.string.invalid_username_or_password_error
                    } else if (error.hasError("username_already_in_use")) {
                        errorMsgId = R.string.phone_or_email_already_registered
                    } else if (error.hasError("invalid_password")) {
                        errorMsgId = R.string.invalid_password_error
                    } else if (error.hasError("not_confirmed")) {
                        errorMsgId = R.string.user_not_confirmed
                    } else if (error.hasError("invalid_api_parameter") || error.hasError("invalid_param")) {
                        errorMsgId = R.string.invalid_api_parameter_message
                    } else if (error.hasError("service_unavailable_in_country") ||
                        error.hasError("restricted_by_geo") ||
                        error.hasError("restricted_by_ip")
                    ) {
                        errorMsgId = R.string.unavailable_in_your_country
                    } else if (error.hasStatus(401) || error.hasError("invalid_access_token") ||
                        error.hasError("user_authentication_required")
                    ) {
                        errorMsgId = R.string.authorization_required
                    } else if (error.hasError("invalid_device_token") || error.hasError("device_authentication_required")) {
                        errorMsgId = R.string.unknown_device
                    } else if (error.hasError("maximum_number_of_profiles_reached")) {
                        errorMsgId = R.string.error_maximum_profiles_number
                    } else if (error.hasError("cannot_delete_self") || error.hasError("cannot_delete_account_creator")) {
                        errorMsgId = R.string.cannot_delete_self_profile
                    } else if (error.hasStatus(404)) {
                        errorMsgId = R.string.not_found
                    }
                    // An ApiError that matches nothing gets the generic text plus its status, so
                    // status 500 gives the unknown server error text followed by " (http 500)".
                    if (errorMsgId == null) {
                        resources.getString(R.string.unknown_server_error) + " (http " + error.status + ")"
                    } else {
                        resources.getString(errorMsgId)
                    }
                } else if (error is OfflineError) {
                    resources.getString(R.string.no_internet_connection)
                } else {
                    resources.getString(R.string.unknown_server_error)
                }
                eventSignOutError.emit(errorMessage)
            }
        }
    }
}

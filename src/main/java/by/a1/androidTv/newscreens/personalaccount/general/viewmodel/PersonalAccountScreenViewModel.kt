/*
 * Backs the personal account two-pane screen: it builds the menu page list and keeps one state
 * flow with payment card presence, security page visibility, profile, unread notification count
 * and the sign-out loading flag. All dependencies come from a Toothpick sub-scope, either at
 * construction or lazily on first use. The collectors started in init feed the state from the
 * repositories and the notification manager, and a profile change triggers a menu rebuild through
 * getPages. The signOut, setLoading and setNotificationCount methods write the same state from
 * outside the collectors.
 */
package by.a1.androidTv.newscreens.personalaccount.general.viewmodel

import android.content.res.Resources
import androidx.lifecycle.viewModelScope
import by.a1.androidTv.newscreens.helper.manager.notification.user.UserNotificationManager
import by.a1.androidTv.newscreens.personalaccount.general.data.PersonalAccountScreenState
import by.a1.androidTv.newscreens.personalaccount.general.data.PersonalAccountScreensType
import by.a1.androidTv.newscreens.twopane.horizontal.data.TwoPaneMenuPageData
import by.a1.androidTv.newscreens.twopane.horizontal.viewmodel.BaseTwoPaneScreenViewModel
import by.a1.common.R
import by.a1.common.api.network.NetworkInfoCache
import by.a1.common.cleanarchitecture.domain.model.notification.NotificationDisplayType
import by.a1.common.cleanarchitecture.domain.usecase.UserUseCase
import by.a1.common.cleanarchitecture.domain.usecase.account.AccountUseCase
import by.a1.common.content.paymentCards.PaymentCardsRepository
import by.a1.common.users.access.ContentAccessResolver
import by.a1.datastore.repository.AppPreferences
import com.talnemex.kotlin.extensions.coroutine.createStateFlow
import com.talnemex.kotlin.extensions.coroutine.launchIO
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import toothpick.Scope
import toothpick.ktp.KTP

class PersonalAccountScreenViewModel : BaseTwoPaneScreenViewModel<PersonalAccountScreensType>(){

    /**
     * Sub-scope of the root scope keyed by this class; every getInstance call below resolves
     * through it, so it must be initialized before them.
     */
    val scope: Scope = KTP.openRootScope().openSubScope(this@PersonalAccountScreenViewModel::class.java)

    private val resources: Resources by lazy { createResources() }

    private val accountUseCase: AccountUseCase by lazy { createAccountUseCase() }

    /**
     * These eager properties resolve at construction, while the lazy ones resolve on first access;
     * userFlow below forces userUseCase during construction anyway.
     */
    val paymentCardsRepository: PaymentCardsRepository = scope.getInstance(PaymentCardsRepository::class.java)

    val networkInfoCache: NetworkInfoCache = scope.getInstance(NetworkInfoCache::class.java)

    val appPreferences: AppPreferences = scope.getInstance(AppPreferences::class.java)

    val contentAccessResolver: ContentAccessResolver = scope.getInstance(ContentAccessResolver::class.java)

    private val userUseCase: UserUseCase by lazy { createUserUseCase() }

    private val userNotificationManager: UserNotificationManager by lazy {
        createUserNotificationManager()
    }

    /**
     * Passed to refreshNotifications in initializeScreen, so only account notifications are
     * reloaded.
     */
    private val notificationDisplayType: NotificationDisplayType = NotificationDisplayType.ACCOUNT

    val userFlow: Flow<Boolean> = userUseCase.isAuthorizedFlow()

    /**
     * Security and payment cards start hidden, so the first menu built before any profile emits
     * has no Security page.
     */
    private val state: MutableStateFlow<PersonalAccountScreenState> =
        createStateFlow(
            PersonalAccountScreenState(
                isSecureShown = false,
                isPaymentCardsShown = false,
                loadingSignOut = false,
                profileInfo = null,
                notificationUnreadCount = 0
            )
        )

    /**
     * UI scale preference exposed read-only through getStateFlow.
     */
    private val preferencesFlow : StateFlow<Float> = appPreferences.uiPreferences.uiScale.flow

    /**
     * Hands out the mutable flow itself, so callers can write the state as well as read it.
     */
    fun getMutableState():MutableStateFlow<PersonalAccountScreenState> = state

    fun getStateFlow():StateFlow<Float> = preferencesFlow

    private fun createAccountUseCase(): AccountUseCase =
        scope.getInstance(AccountUseCase::class.java)

    private fun createResources(): Resources = scope.getInstance(Resources::class.java)

    private fun createUserNotificationManager(): UserNotificationManager =
        scope.getInstance(UserNotificationManager::class.java)

    private fun createUserUseCase(): UserUseCase =
        scope.getInstance(UserUseCase::class.java)

    /**
     * Runs after all property initializers above, so state exists before any collector calls
     * update on it.
     */
    init {

        viewModelScope.launch {
            // An empty card list sets isPaymentCardsShown to false; one or more cards set it to
            // true.
            paymentCardsRepository.observePaymentCards().collectLatest {
                state.update { currentState ->
                    currentState.copy(isPaymentCardsShown = it.isNotEmpty())
                }
            }
        }

        viewModelScope.launch {
            // Mirrors the manager's account unread total into the state on every emission.
            userNotificationManager.state.collectLatest {
                setNotificationCount(it.accountUnreadNotificationsTotal)
            }
        }

        viewModelScope.launch {
            // Events are booleans; only true has an effect, resetting the count to zero.
            userNotificationManager.events.collectLatest {
                onNotificationEvent(it)
            }

        }

        viewModelScope.launch {
            userUseCase.getProfileFlow().collectLatest { profile ->
                // Security page is shown unless the current profile is restricted
                val isSecureShown = profile?.isRestricted != true

                // A null profile also shows Security, since null != true evaluates to true.
                state.update { currentState ->
                    currentState.copy(isSecureShown = isSecureShown)
                }

                // A separate update, so observers can briefly see the new isSecureShown with the
                // previous profile.
                state.update { currentState ->
                    currentState.copy(profileInfo = profile)
                }
                // Must follow the isSecureShown update, because getPages reads
                // state.value.isSecureShown when it rebuilds the list.
                refreshMenu()
            }
        }

    }

    private fun resetAgeConfirmation() {
        // Fire-and-forget in viewModelScope; signOut's success callback does not wait for it.
        viewModelScope.launchIO {
            contentAccessResolver.clearAgeConfirmation()
        }
    }

    /**
     * Returns the Job so the caller can join or cancel sign-out; loading is raised before load and
     * cleared in both outcome callbacks.
     */
    fun signOut(): Job {
        return viewModelScope.launchIO {
            setLoading(true)
            // Both outcomes reload the network info cache, but only success clears the age
            // confirmation.
            load(
                onSuccess = {
                    networkInfoCache.reload()
                    resetAgeConfirmation()
                    setLoading(false)
                },
                onFailure = {
                    networkInfoCache.reload()
                    setLoading(false)
                },
                call = {
                    accountUseCase.signOut()
                }
            )
        }
    }

    fun setLoading(state:Boolean){
        // The parameter named state shadows the property, hence this.state.
        this.state.update {currentState ->
            currentState.copy(loadingSignOut = state)
        }
    }

    /** An account change reloads the notifications: the old account's count goes until they come. */
    private fun onNotificationEvent(isReloading: Boolean) {
        if (isReloading) setNotificationCount(0)
    }

    fun setNotificationCount(count:Int){
        state.update { currentState->
            currentState.copy(notificationUnreadCount = count)
        }
    }

    /**
     * Reads state.value.isSecureShown at call time, giving six pages, or seven with Security
     * placed between Subscriptions and Promo code.
     */
    override fun getPages(): List<TwoPaneMenuPageData> {
        return buildList {
            add(TwoPaneMenuPageData(PersonalAccountScreensType.PERSONAL_DATA.id,PersonalAccountScreensType.PERSONAL_DATA.key, resources.getString(
                R.string.personal_data)))
            add(TwoPaneMenuPageData(PersonalAccountScreensType.SUBSCRIPTIONS.id,PersonalAccountScreensType.SUBSCRIPTIONS.key, resources.getString(
                R.string.subscriptions)))
            if (state.value.isSecureShown){
                add(TwoPaneMenuPageData(PersonalAccountScreensType.SECURITY.id,PersonalAccountScreensType.SECURITY.key, resources.getString(
                    R.string.security)))
            }
            add(TwoPaneMenuPageData(PersonalAccountScreensType.PROMO_CODE.id,PersonalAccountScreensType.PROMO_CODE.key, resources.getString(
                R.string.promo_code)))
            add(TwoPaneMenuPageData(PersonalAccountScreensType.STATISTICS.id,PersonalAccountScreensType.STATISTICS.key, resources.getString(
                R.string.statistics)))
            add(TwoPaneMenuPageData(PersonalAccountScreensType.NOTIFICATIONS.id,PersonalAccountScreensType.NOTIFICATIONS.key, resources.getString(
                R.string.notifications)))
            add(TwoPaneMenuPageData(PersonalAccountScreensType.TECHNICAL_INFORMATION.id,PersonalAccountScreensType.TECHNICAL_INFORMATION.key, resources.getString(
                R.string.technical_information)))
        }
    }

    /**
     * The lambda given to the base class reloads account notifications, whose results reach the
     * count through the init collectors.
     */
    override fun initializeScreen(pageId: Int?, categoryId: String, loadData: suspend () -> Unit) {
        super.initializeScreen(pageId, categoryId) {
            userNotificationManager.refreshNotifications(notificationDisplayType)
        }
    }
}

/*
 * Combines the profile flows inherited from AccountProfilesViewModel into one nullable screen
 * state, and runs account and profile deletion in the background. Both deletions set the shared
 * loading flag, which also feeds that state, so the screen reflects work in progress. A successful
 * account deletion signs the user out and then emits on isAccountDeleted. A successful profile
 * deletion reloads profiles and keeps loading set until eventFinished emits.
 */
package by.a1.androidTv.screens.aboutSystem.personalData

import androidx.lifecycle.viewModelScope
import by.a1.common.users.UserRepository
import by.a1.common.viewmodels.AccountProfilesViewModel
import com.talnemex.kotlin.extensions.coroutine.eventFlow
import com.talnemex.kotlin.extensions.coroutine.launchIO
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.launch
import toothpick.Scope
import toothpick.ktp.KTP

@OptIn(ExperimentalCoroutinesApi::class)
class AccountProfilesAndroidTvViewModel(
    scope: Scope = KTP.openRootScope().openSubScope(AccountProfilesAndroidTvViewModel::class.java)
) : AccountProfilesViewModel() {

    /**
     * Stays null until every combined source flow has emitted at least once, because combine waits
     * for a value from each flow.
     */
    private val _state = MutableStateFlow<AccountProfileState?>(null)
    val state: StateFlow<AccountProfileState?> = _state.asStateFlow()

    /**
     * Resolved from the injected Toothpick scope; by default that is a subscope opened under the
     * root scope.
     */
    private val userRepository: UserRepository = scope.getInstance(UserRepository::class.java, null)

    val isAccountDeleted: MutableSharedFlow<Boolean> = eventFlow<Boolean>()

    init {
        viewModelScope.launch {
            // Button visibility flags are paired first, since combine takes at most five flows.
            combine(
                profiles,
                addProfileButtonVisible.combine(editProfilesButtonVisible) { addVisible, editVisible ->
                    addVisible to editVisible
                },
                loading,
                switchProfileLoading,
                fatalError
            ) { profileItems, (addVisible, editVisible), isLoading, isSwitchLoading, error ->
                AccountProfileState(profileItems, addVisible, editVisible, isLoading, isSwitchLoading, error)
            }.collectLatest {
                _state.value = it
            }
        }
    }

    fun deleteAccount() {
        viewModelScope.launchIO {
            loading.value = true
            // signOut runs only if deleteAccount returns without throwing; an exception from
            // either call goes to onFailure, which clears loading and emits no event.
            runCatching {
                userRepository.deleteAccount()
                userRepository.signOut()
            }.onSuccess {
                isAccountDeleted.emit(true)
                loading.value = false
            }.onFailure {
                loading.value = false
            }
        }
    }

    fun deleteProfile(profileId: String) {
        viewModelScope.launchIO {
            loading.value = true
            runCatching { userRepository.deleteProfile(profileId) }
                .onSuccess {
                    // Loading stays true after the reload starts; take(1) ends the collection at
                    // the first eventFinished emission, which then clears the flag.
                    reloadProfiles(false)
                    eventFinished.take(1).collectLatest {
                        loading.value = false
                    }
                }
                .onFailure {
                    loading.value = false
                }
        }
    }
}

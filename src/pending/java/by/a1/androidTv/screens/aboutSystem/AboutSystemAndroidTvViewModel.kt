/*
 * Mirrors the user profile stream into a state flow that starts as null, and holds a
 * dependency-injection sub-scope for the ViewModel's lifetime. The sub-scope is opened when the
 * ViewModel is built and closed by name in onCleared.
 */
package by.a1.androidTv.screens.aboutSystem

import androidx.lifecycle.viewModelScope
import by.a1.common.api.UserInfo
import by.a1.common.users.profiles.items.ProfileItem
import by.a1.common.viewmodels.AccountOptionsViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import toothpick.Scope
import toothpick.ktp.KTP

class AboutSystemAndroidTvViewModel : AccountOptionsViewModel() {

    /**
     * Holds null until profileFlow emits its first value.
     */
    var profileInfo: MutableStateFlow<ProfileItem?> = MutableStateFlow(null)
    /**
     * Opened under the root scope and keyed by this class, so closing by name targets it.
     */
    private val scope: Scope = KTP.openRootScope().openSubScope(AboutSystemAndroidTvViewModel::class.java)

    init {
        viewModelScope.launch {
            // Mirrors every profile emission into profileInfo; collection stops when
            // viewModelScope is cancelled, once the ViewModel is cleared.
            UserInfo.profileFlow.collectLatest {
                profileInfo.value = it
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        KTP.closeScope(scope.name)
    }
}

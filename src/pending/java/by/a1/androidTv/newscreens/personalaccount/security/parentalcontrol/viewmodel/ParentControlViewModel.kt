/*
 * Holds the parental-control switch state for the UI and flips it through AccountUseCase. The
 * state flow is seeded from the current account when the view model is built.
 * toggleParentalControl runs the change in a coroutine launched in viewModelScope, and it updates
 * the flow only after the call returns without throwing.
 */
package by.a1.androidTv.newscreens.personalaccount.security.parentalcontrol.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import by.a1.androidTv.newscreens.personalaccount.security.parentalcontrol.data.ParentControlState
import by.a1.common.cleanarchitecture.domain.usecase.account.AccountUseCase
import com.talnemex.kotlin.extensions.coroutine.launchIO
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import toothpick.Scope
import toothpick.ktp.KTP

class ParentControlViewModel(
    scope: Scope = KTP.openRootScope().openSubScope(ParentControlViewModel::class.java)
) : ViewModel() {

    /**
     * Although this is lazy, the parentControlState initializer reads it, so it is resolved when
     * the view model is constructed.
     */
    private val accountUseCase by lazy { scope.getInstance(AccountUseCase::class.java) }

    /**
     * With no current account, the switch starts off.
     */
    val parentControlState = MutableStateFlow(
        ParentControlState(
            isParentalControlEnabled = accountUseCase.getCurrentAccount()?.isParentalControlEnabled() ?: false
        )
    )

    fun toggleParentalControl() {
        launchIO(viewModelScope) {
            val toSet = parentControlState.value.isParentalControlEnabled.not()
            val result = runCatching {
                accountUseCase.changeParentalControl(isParentalControlEnabled = toSet)
            }
            // On failure the state is left unchanged, so the switch keeps its previous value.
            result.onSuccess {
                parentControlState.update { it.copy(isParentalControlEnabled = toSet) }
            }
        }
    }
}

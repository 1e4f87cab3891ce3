/*
 * Exposes PIN-code screen state seeded from the current account's PIN setting and lets the UI
 * change the checked flag. The account use case is resolved lazily from a Toothpick sub-scope, and
 * that first happens in init.
 */
package by.a1.androidTv.newscreens.personalaccount.security.pincode.viewmodel

import androidx.lifecycle.ViewModel
import by.a1.androidTv.newscreens.personalaccount.security.pincode.data.PinCodeState
import by.a1.common.cleanarchitecture.domain.usecase.account.AccountUseCase
import com.talnemex.kotlin.extensions.coroutine.createStateFlow
import kotlinx.coroutines.flow.update
import toothpick.Scope
import toothpick.ktp.KTP

class PinCodeViewModel(
    scope: Scope = KTP.openRootScope().openSubScope(PinCodeViewModel::class.java),
) :
    ViewModel() {

    private val accountUseCase by lazy { scope.getInstance(AccountUseCase::class.java, null) }

    val state = createStateFlow(PinCodeState())

    init {
        val account = accountUseCase.getCurrentAccount()
        // With no current account, the state starts unchecked.
        state.value = PinCodeState(account?.isPinEnabled ?: false)
    }

    fun updateChecked(checked: Boolean) {
        state.update { it.copy(checked) }
    }
}

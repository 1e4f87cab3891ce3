/*
 * Reads the current account once, at construction, and publishes its username, formatted as a
 * phone number, as change-password screen state. AccountUseCase comes from the given Toothpick
 * scope, which by default is a sub-scope opened under the root scope.
 */
package by.a1.androidTv.newscreens.personalaccount.security.changepassword.viewmodel

import androidx.lifecycle.ViewModel
import by.a1.androidTv.newscreens.personalaccount.security.changepassword.data.ChangePasswordState
import by.a1.androidTv.screens.base.formatPhoneNumber
import by.a1.common.cleanarchitecture.domain.usecase.account.AccountUseCase
import com.talnemex.kotlin.extensions.coroutine.createStateFlow
import kotlinx.coroutines.flow.MutableStateFlow
import toothpick.Scope
import toothpick.ktp.KTP

class ChangePasswordViewModel(
    scope: Scope = KTP.openRootScope().openSubScope(
        ChangePasswordViewModel::class.java
    )
) : ViewModel() {
    private val accountUseCase by lazy {
        scope.getInstance(AccountUseCase::class.java)
    }

    /**
     * Declared above the init block so the flow already exists when init assigns to it; property
     * initializers and init blocks run in source order.
     */
    val state: MutableStateFlow<ChangePasswordState> = createStateFlow(ChangePasswordState())

    init {
        val account = accountUseCase.getCurrentAccount()
        // A null account or null username formats an empty string and sets currentPhoneNumber to
        // false.
        state.value = ChangePasswordState(
            phoneNumber = (account?.username).orEmpty().formatPhoneNumber(),
            currentPhoneNumber = account?.username != null
        )
    }
}

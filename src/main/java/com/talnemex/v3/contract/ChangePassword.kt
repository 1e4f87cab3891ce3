/*
 * Contract for changing a password: the presenter receives each field edit and the change request,
 * while the view renders one State at a time, closes the page, or resolves a SmartLock exception.
 */
package com.talnemex.v3.contract

import com.talnemex.v3.utils.SmartLock

class ChangePassword {
    interface View {
        fun renderState(state: State)
        fun closePage()
        fun resolveSmartLockException(resolvable: SmartLock.Resolvable)
    }

    interface Presenter {
        fun onOldPasswordChanged(password: String)
        fun onNewPasswordChanged(password: String)
        fun changePassword()
    }

    sealed class State {
        object PasswordChanged : State()

        object Loading : State()

        /**
         * The defaults describe an empty form, with the change button disabled and no field
         * errors.
         */
        data class Enter(
                val newPassword: String = "",
                val oldPassword: String = "",
                val changeButtonEnabled: Boolean = false,
                val newPasswordError: String? = null,
                val oldPasswordError: String? = null
        ) : State()
    }
}

/*
 * Runs PIN operations (check, create, change, remove) against the account repository and, after
 * each change, reloads the current account and saves it to local storage. Changes and removals
 * prove identity by either the current PIN or the password, passing null for the other. A failed
 * reload never undoes or hides a successful repository call.
 */
package by.a1.common.cleanarchitecture.domain.usecase.account

import by.a1.common.cleanarchitecture.data.repository.AccountRepository
import by.a1.common.users.profiles.AccountStorage
import by.a1.common.users.profiles.items.AccountItem
import toothpick.InjectConstructor

@InjectConstructor
class PinUseCase(
    private val repository: AccountRepository,
    private val storage: AccountStorage,
) {
    suspend fun checkPin(pin: String) = repository.validatePin(pin)

    /**
     * Null means the PIN was created but the reload or save failed. Errors from the repository
     * call itself propagate.
     */
    suspend fun createPin(pin: String): AccountItem? {
        repository.createPin(pin)
        return refreshAccountSafe()
    }

    suspend fun updatePinByCurrentPin(currentPin: String, newPin: String) {
        repository.updatePin(currentPin, null, newPin)
        refreshAccountSafe()
    }

    suspend fun updatePinByPassword(password: String, newPin: String) {
        repository.updatePin(null, password, newPin)
        refreshAccountSafe()
    }

    suspend fun deletePinByCurrentPin(currentPin: String) {
        repository.deletePin(currentPin, null)
        refreshAccountSafe()
    }

    suspend fun deletePinByPassword(password: String) {
        repository.deletePin(null, password)
        refreshAccountSafe()
    }

    // Reloads the current account and stores it; any failure yields null.
    private suspend fun refreshAccountSafe() = runCatching {
        // Storage is written only after the reload succeeds. A failed save still yields null, even
        // with a loaded account.
        repository.currentAccount().also {
            storage.saveAccount(it)
        }
    }.getOrNull()
}

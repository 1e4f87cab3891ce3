/*
 * Combines a remote account repository with local storage: reads come from storage (the current
 * account and its flow) or straight from the repository, while loading, updating and
 * parental-control changes write the returned account back to storage. Deletion and sign-out both
 * end by clearing the session token, the profile and the account, in that order. Sign-out first
 * tries to unlink the device whose id matches the device info.
 */
package by.a1.common.cleanarchitecture.domain.usecase.account

import by.a1.common.api.auth.SessionRepository
import by.a1.common.cleanarchitecture.data.repository.AccountRepository
import by.a1.common.cleanarchitecture.data.repository.DeviceRepository
import by.a1.common.cleanarchitecture.domain.usecase.DeviceInfoUseCase
import by.a1.common.users.profiles.AccountStorage
import by.a1.common.users.profiles.ProfileStorage
import by.a1.common.users.profiles.items.AccountItem
import by.a1.common.users.profiles.items.ProfileItemTag
import kotlinx.coroutines.flow.Flow
import toothpick.InjectConstructor

@InjectConstructor
class AccountUseCase(
    private val accountRepository: AccountRepository,
    private val deviceRepository: DeviceRepository,
    private val sessionRepository: SessionRepository,
    private val accountStorage: AccountStorage,
    private val profileStorage: ProfileStorage,
    private val deviceInfoUseCase: DeviceInfoUseCase,
) {
    /**
     * With no stored account the null-safe comparison gives false.
     */
    fun isVelcomUser(): Boolean {
        val account = getCurrentAccount()
        return account?.tag == ProfileItemTag.VELCOM_USER
    }

    fun getCurrentAccount(): AccountItem? = accountStorage.getCurrentAccount()

    fun observeAccount(): Flow<AccountItem?> = accountStorage.getAccountState()

    /**
     * Unlike loadCurrentAccount, the result is not saved, so storage and its flow stay unchanged.
     */
    suspend fun fetchAccount(): AccountItem? = accountRepository.currentAccount()

    /**
     * Loads the current account from the repository and saves it to storage.
     */
    suspend fun loadCurrentAccount(): AccountItem? {
        return accountRepository.currentAccount().also {
            // A null result is passed to saveAccount as is.
            accountStorage.saveAccount(it)
        }
    }

    suspend fun updateAccount(
        firstName: String,
        lastName: String,
        avatar: String,
        password: String,
        confirmPassword: String,
    ) {
        val account = accountRepository.updateAccount(
            firstName = firstName,
            lastName = lastName,
            avatar = avatar,
            password = password,
            confirmPassword = confirmPassword,
        )
        accountStorage.saveAccount(account)
    }

    suspend fun deleteAccount() {
        // If this call throws, the local clearing below never runs; signOut clears regardless.
        accountRepository.deleteAccount()
        sessionRepository.saveToken(null)
        profileStorage.clearProfile()
        accountStorage.clearAccount()
    }

    suspend fun signOut() {
        // Failures while unlinking the device are ignored; local state is cleared anyway.
        runCatching {
            val devices = deviceRepository.linkedDevices()
            // Only this device is unlinked; the account's other devices stay linked.
            val deviceToUnlink = devices.find { it.device.deviceId == deviceInfoUseCase.getDeviceInfo() }
            if (deviceToUnlink != null) {
                deviceRepository.unlinkDevice(deviceToUnlink)
            }
        }
        // Outside runCatching, so this runs even after an unlink failure.
        sessionRepository.saveToken(null)
        profileStorage.clearProfile()
        accountStorage.clearAccount()
    }

    suspend fun changeParentalControl(isChangeParentalProtection: Boolean) {
        val account = accountRepository.changeParentalControl(isChangeParentalProtection)
        // Reached only if the repository call returned; a throw leaves the stored account as it
        // was.
        accountStorage.saveAccount(account)
    }
}

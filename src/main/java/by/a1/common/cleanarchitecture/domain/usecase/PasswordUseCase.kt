/*
 * Passes password requests to the repository: a reset sends a password for the given login, passed
 * as msisdn, and a change forwards the old and new passwords.
 */
package by.a1.common.cleanarchitecture.domain.usecase

import by.a1.common.cleanarchitecture.data.repository.PasswordRepository
import toothpick.InjectConstructor

@InjectConstructor
class PasswordUseCase(
    private val passwordRepository: PasswordRepository,
) {
    suspend fun requestPasswordReset(login: String) {
        passwordRepository.sendPassword(msisdn = login)
    }

    suspend fun changePassword(oldPassword: String, newPassword: String) {
        passwordRepository.changePassword(oldPwd = oldPassword, newPwd = newPassword)
    }
}

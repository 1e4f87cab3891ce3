/*
 * Exposes two password actions by delegating to repositories. A password change goes through the
 * account repository's API, and a recovery request goes through the password repository and waits
 * for its first emitted value.
 */
package by.a1.common.cleanarchitecture.domain.usecase.auth.password

import by.a1.common.cleanarchitecture.domain.repositoryimpl.auth.password.PasswordRepositoryImpl
import by.a1.common.cleanarchitecture.domain.repositoryimpl.user.account.AccountRepositoryImpl
import kotlinx.coroutines.flow.first
import toothpick.InjectConstructor
import unnamed.AccountRepository
import unnamed.PasswordRepository

@InjectConstructor
class PasswordUseCase(
    private val passwordRepository: PasswordRepository,
    private val accountRepository: AccountRepository,
) {
    suspend fun changePassword(
        oldPassword: String,
        newPassword: String,
    ) {
        (accountRepository as AccountRepositoryImpl).api().changePassword(
            oldPassword,
            newPassword,
        )
    }

    /**
     * Only the first emission is awaited; if the flow ends without emitting, first() throws
     * NoSuchElementException.
     */
    suspend fun requestPasswordRecovery(login: String) {
        (passwordRepository as PasswordRepositoryImpl).resetPassword(
            login,
        ).first()
    }

}

/*
 * Wraps the user account endpoints as suspend calls and turns each response's data payload into an
 * AccountItem, which is built with the app Resources. Every method reaches the API through the
 * userApi getter, which asks ApiProvider for a service using the AUTH client type. The methods
 * share no state and need no particular call order.
 */
package by.a1.common.cleanarchitecture.data.repository

import android.content.res.Resources
import by.a1.common.cleanarchitecture.network.retrofit.ApiProvider
import by.a1.common.cleanarchitecture.network.retrofit.ClientType
import by.a1.common.users.UserApiInterface
import by.a1.common.users.profiles.items.AccountItem
import toothpick.InjectConstructor

@InjectConstructor
class AccountRepository(
    private val resources: Resources,
    private val apiProvider: ApiProvider
) {

    /**
     * A getter with no backing field runs on every access, so each method asks apiProvider for the
     * service afresh instead of keeping one instance.
     */
    private val userApi: UserApiInterface
        get() = apiProvider.createService(UserApiInterface::class.java, ClientType.AUTH)

    suspend fun changeParentalControl(enable: Boolean): AccountItem {
        return AccountItem.fromDto(userApi.changeParentalControl(enable).data, resources)
    }

    suspend fun createPin(pin: String) {
        userApi.createPin(pin)
    }

    suspend fun currentAccount(): AccountItem {
        return AccountItem.fromDto(userApi.currentAccount().data, resources)
    }

    suspend fun deleteAccount() {
        userApi.deleteAccount()
    }

    /**
     * Both pin and type may be null and are passed through unchanged.
     */
    suspend fun deletePin(pin: String?, type: String?) {
        userApi.deletePin(pin, type)
    }

    suspend fun updateAccount(
        firstName: String,
        lastName: String,
        avatar: String,
        password: String,
        confirmPassword: String
    ): AccountItem {
        return AccountItem.fromDto(
            userApi.updateAccount(
                firstName,
                lastName,
                avatar,
                password,
                confirmPassword
            ).data,
            resources
        )
    }

    suspend fun updatePin(pin: String?, type: String?, confirmPin: String) {
        userApi.updatePin(pin, type, confirmPin)
    }

    /**
     * Reads only the valid flag of the response data, so callers get the result as a plain
     * Boolean.
     */
    suspend fun validatePin(pin: String): Boolean {
        return userApi.validatePin(pin).data.valid
    }

    /**
     * Returns the response data as it comes, with its type inferred from viewSummary, and does not
     * map it through AccountItem.fromDto like the account calls do.
     */
    suspend fun viewSummary() = userApi.viewSummary().data
}

/*
 * Turns the optional confirmation section of the auth config into a domain item in which both
 * flags are always set.
 */
package by.a1.common.cleanarchitecture.data.mapper.configs.auth

import androidx.compose.runtime.internal.StabilityInferred
import by.a1.common.cleanarchitecture.data.model.configs.auth.AuthConfigConfirmationResponse
import by.a1.common.cleanarchitecture.domain.model.configs.auth.AuthConfigConfirmationItem
import by.a1.common.cleanarchitecture.mapper.MapperWithNull
import toothpick.InjectConstructor

@InjectConstructor
@StabilityInferred(parameters = 0)
class AuthConfigConfirmationMapper : MapperWithNull<AuthConfigConfirmationItem, AuthConfigConfirmationResponse?> {

    /**
     * Each flag defaults to false when the whole response or that single field is null, so a
     * missing config means neither email nor phone confirmation.
     */
    override fun map(response: AuthConfigConfirmationResponse?): AuthConfigConfirmationItem {
        return AuthConfigConfirmationItem(
            emailConfirmation = response?.emailConfirmation ?: false,
            phoneConfirmation = response?.phoneConfirmation ?: false
        )
    }
}

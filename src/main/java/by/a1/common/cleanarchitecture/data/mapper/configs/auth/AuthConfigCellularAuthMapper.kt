/*
 * Converts the optional cellular-auth section of the auth config response into a non-null domain
 * item, so callers never have to handle a missing section.
 */
package by.a1.common.cleanarchitecture.data.mapper.configs.auth

import androidx.compose.runtime.internal.StabilityInferred
import by.a1.common.cleanarchitecture.data.model.configs.auth.AuthConfigCellularAuthResponse
import by.a1.common.cleanarchitecture.domain.model.configs.auth.AuthConfigCellularAuthItem
import by.a1.common.cleanarchitecture.mapper.MapperWithNull
import toothpick.InjectConstructor

@InjectConstructor
@StabilityInferred(parameters = 0)
class AuthConfigCellularAuthMapper : MapperWithNull<AuthConfigCellularAuthItem, AuthConfigCellularAuthResponse?> {

    /**
     * A null response or a null field gives a disabled flag and empty text. Values that are
     * present pass through unchanged.
     */
    override fun map(response: AuthConfigCellularAuthResponse?): AuthConfigCellularAuthItem {
        return AuthConfigCellularAuthItem(
            cellularAuthEnable = response?.cellularAuthEnable ?: false,
            cellularAuthText = response?.cellularAuthText ?: ""
        )
    }
}

/*
 * Builds the minimum-length rules for login and password, filling any value the server leaves out
 * from integer resources bundled with the app.
 */
package by.a1.common.cleanarchitecture.data.mapper.configs.auth

import android.content.res.Resources
import androidx.compose.runtime.internal.StabilityInferred
import by.a1.common.R
import by.a1.common.cleanarchitecture.data.model.configs.auth.AuthConfigFieldsFormatResponse
import by.a1.common.cleanarchitecture.domain.model.configs.auth.AuthConfigFieldsFormatItem
import by.a1.common.cleanarchitecture.mapper.MapperWithNull
import toothpick.InjectConstructor

@InjectConstructor
@StabilityInferred(parameters = 0)
class AuthConfigFieldsFormatMapper(private val resources: Resources) :
    MapperWithNull<AuthConfigFieldsFormatItem, AuthConfigFieldsFormatResponse?> {

    /**
     * Each length is resolved on its own. Any non-null server value, including zero, is used as
     * is. Only a null response or a null field reads the resource.
     */
    override fun map(response: AuthConfigFieldsFormatResponse?): AuthConfigFieldsFormatItem {
        return AuthConfigFieldsFormatItem(
            loginMinLength = response?.loginMinLength
                ?: resources.getInteger(R.integer.login_min_length),
            passwordMinLength = response?.passwordMinLength
                ?: resources.getInteger(R.integer.password_min_length)
        )
    }
}

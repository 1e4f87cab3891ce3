/*
 * Sits at the top of the auth-config mapping tree. It splits the response into its login-form and
 * meta-description parts and hands each to its injected mapper, which supplies the defaults.
 */
package by.a1.common.cleanarchitecture.data.mapper.configs.auth

import androidx.compose.runtime.internal.StabilityInferred
import by.a1.common.cleanarchitecture.data.model.configs.auth.AuthConfigResponse
import by.a1.common.cleanarchitecture.domain.model.configs.auth.AuthConfigItem
import by.a1.common.cleanarchitecture.mapper.MapperWithNull
import toothpick.InjectConstructor

@InjectConstructor
@StabilityInferred(parameters = 0)
class AuthConfigMapper(
    private val authConfigLoginFormMapper: AuthConfigLoginFormMapper,
    private val authConfigMetaDescriptionMapper: AuthConfigMetaDescriptionMapper
) : MapperWithNull<AuthConfigItem, AuthConfigResponse?> {

    /**
     * A null response still yields a complete AuthConfigItem, because both child mappers are
     * called with null and fill in their own defaults.
     */
    override fun map(response: AuthConfigResponse?): AuthConfigItem {
        return AuthConfigItem(
            loginForm = authConfigLoginFormMapper.map(response?.loginForm),
            metaDescription = authConfigMetaDescriptionMapper.map(response?.metaDescription)
        )
    }
}

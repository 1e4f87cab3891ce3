/*
 * Assembles the full login-form configuration from a nullable response. String keys are matched
 * against enum constants, nested sections go to the three injected sub-mappers, and every field
 * gets a non-null value. The sub-mappers run even when the response is null, so each nested
 * section still receives its own defaults.
 */
package by.a1.common.cleanarchitecture.data.mapper.configs.auth

import androidx.compose.runtime.internal.StabilityInferred
import by.a1.common.cleanarchitecture.data.model.configs.auth.AuthConfigLoginFormResponse
import by.a1.common.cleanarchitecture.domain.model.configs.auth.AuthConfigLoginFormItem
import by.a1.common.api.auth.config.AuthConfigItem.AuthType
import by.a1.common.api.auth.config.AuthConfigItem.LoginFormType
import by.a1.common.api.auth.config.SocialType
import by.a1.common.cleanarchitecture.mapper.MapperWithNull
import toothpick.InjectConstructor

@InjectConstructor
@StabilityInferred(parameters = 0)
class AuthConfigLoginFormMapper constructor(
    private val authConfigConfirmationMapper: AuthConfigConfirmationMapper,
    private val authConfigFieldsFormatMapper: AuthConfigFieldsFormatMapper,
    private val authConfigCellularAuthMapper: AuthConfigCellularAuthMapper
) : MapperWithNull<AuthConfigLoginFormItem, AuthConfigLoginFormResponse?> {

    override fun map(response: AuthConfigLoginFormResponse?): AuthConfigLoginFormItem {
        // Key matching is exact and case-sensitive. The first enum entry in declaration order
        // whose key equals the string wins, and no match gives NONE.
        val loginFormTypeKey = response?.loginFormType.orEmpty()
        val loginFormType =
            LoginFormType.values().firstOrNull { it.key == loginFormTypeKey } ?: LoginFormType.NONE
        // Each sub-mapper accepts null and returns its default item. For example, a null
        // confirmation section becomes an item with both flags false.
        val confirmation = authConfigConfirmationMapper.map(response?.confirmation)
        val fieldsFormat = authConfigFieldsFormatMapper.map(response?.fieldsFormat)
        val cellularAuth = authConfigCellularAuthMapper.map(response?.cellularAuth)
        // Unknown keys fall back to GOOGLE_AUTH2, which is then dropped
        val socialAuth =
            response?.socialAuth.orEmpty()
                .map { socialKey ->
                    SocialType.values().firstOrNull { it.value == socialKey } ?: SocialType.GOOGLE_AUTH2
                }
                .filter { it != SocialType.GOOGLE_AUTH2 }
        // loginFieldType and registrationFieldType are resolved against the same AuthType table.
        // An unknown value in either one, such as a misspelled key, gives NONE for that field
        // alone.
        val primaryAuthTypeKey = response?.loginFieldType.orEmpty()
        val primaryAuthType =
            AuthType.values().firstOrNull { it.key == primaryAuthTypeKey } ?: AuthType.NONE
        val secondaryAuthTypeKey = response?.registrationFieldType.orEmpty()
        val secondaryAuthType =
            AuthType.values().firstOrNull { it.key == secondaryAuthTypeKey } ?: AuthType.NONE
        val phonePrefix = response?.phonePrefix.orEmpty()
        return AuthConfigLoginFormItem(
            loginFormType = loginFormType,
            confirmation = confirmation,
            fieldsFormat = fieldsFormat,
            cellularAuth = cellularAuth,
            socialAuth = socialAuth,
            loginFieldType = primaryAuthType,
            registrationFieldType = secondaryAuthType,
            phonePrefix = phonePrefix
        )
    }
}

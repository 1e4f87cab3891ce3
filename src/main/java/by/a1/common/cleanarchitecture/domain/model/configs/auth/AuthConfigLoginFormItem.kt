/*
 * Parcelable login form settings that reuse the API layer's login form, auth and social types
 * directly and nest the confirmation, field format and cellular auth holders.
 */
package by.a1.common.cleanarchitecture.domain.model.configs.auth

import android.os.Parcelable
import by.a1.common.api.auth.config.AuthConfigItem.AuthType
import by.a1.common.api.auth.config.AuthConfigItem.LoginFormType
import by.a1.common.api.auth.config.SocialType
import kotlinx.parcelize.Parcelize

/**
 * Parcelize can only write these fields because each nested type is parcelable, and socialAuth
 * keeps the order and any duplicates it is given.
 */
@Parcelize
data class AuthConfigLoginFormItem(
    val loginFormType: LoginFormType,
    val confirmation: AuthConfigConfirmationItem,
    val fieldsFormat: AuthConfigFieldsFormatItem,
    val cellularAuth: AuthConfigCellularAuthItem,
    val socialAuth: List<SocialType>,
    val loginFieldType: AuthType,
    val registrationFieldType: AuthType,
    val phonePrefix: String,
) : Parcelable

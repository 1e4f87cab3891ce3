/*
 * Holds the authentication screen settings (login form kind, phone and email confirmation, field
 * lengths, social providers, legal texts and paths) built from a nullable AuthConfigDto by
 * fromDto, which substitutes a default for every absent value. The item is both Serializable and
 * Parcelable; writeToParcel and Creator.createFromParcel must handle the fields in the same order,
 * so any field added, removed or reordered must be changed in both places and in the constructor
 * order. The companion loads the minimum-length defaults from resources through
 * AppContextProvider, so its first use needs that context to be ready.
 */
package com.talnemex.common.api.auth.config

import android.content.res.Resources
import android.os.Parcel
import android.os.Parcelable
import com.talnemex.common.DefaultLengthRes
import java.io.Serializable
import kotlinx.parcelize.Parcelize
import keyed.KeyedEnum
import appcontext.AppContextProvider

/**
 * Every field is non-null; strings absent from the DTO become empty and enums fall back to a fixed
 * constant, so consumers never check for null.
 */
data class AuthConfigItem(
    val loginFormType: LoginFormType,
    val phoneConfirmationType: PhoneConfirmationType,
    val phoneConfirmationNumber: String,
    val emailConfirmationType: EmailConfirmationType,
    val loginMinLength: Int,
    val passwordMinLength: Int,
    val cellularAuthEnabled: Boolean,
    val cellularAuthText: String,
    val notificationsCheckboxEnabled: Boolean,
    val notificationsCheckboxDefaultValue: Boolean,
    val socialAuth: List<SocialType>,
    val loginFieldType: AuthType,
    val registrationFieldType: AuthType,
    val phonePrefix: String,
    val eulaPath: String,
    val privacyPath: String,
    val startEulaPath: String,
    val amediaEulaPath: String,
    val privacyAdditionalPath: String,
    val licenseText: String,
    val copyrightText: String,
    val authCustomText: String,
    val registrationCustomText: String,
) : Serializable, android.os.Parcelable {

    /**
     * Each key is the exact, case-sensitive string matched against the DTO value in
     * getLoginFormType; any other value, such as "Implicit", maps to NONE.
     */
    @Parcelize
    enum class LoginFormType(override val key: String) : KeyedEnum, Serializable, Parcelable {
        IMPLICIT("implicit"), EXPLICIT("explicit"), SOCIAL_ONLY("social_only"), NONE("none"),
    }

    /**
     * Keys are compared exactly in getPhoneConfirmationType; a missing or unknown value becomes
     * NONE.
     */
    @Parcelize
    enum class PhoneConfirmationType(override val key: String) : KeyedEnum, Serializable, Parcelable {
        SMS("sms"), CALL("call"), NONE("none"),
    }

    /**
     * Keys are compared exactly in getEmailConfirmationType; a missing or unknown value becomes
     * NONE.
     */
    @Parcelize
    enum class EmailConfirmationType(override val key: String) : KeyedEnum, Serializable, Parcelable {
        CODE("code"), LINK("link"), NONE("none")
    }

    /**
     * Used for both the login and registration fields; unlike the other enums, an unknown or
     * missing key maps to USERNAME, not NONE.
     */
    @Parcelize
    enum class AuthType(override val key: String) : KeyedEnum, Serializable, Parcelable {
        PHONE("phone"), EMAIL("email"), USERNAME("username"), NONE("none")
    }

    /**
     * Zero means the parcel carries no file descriptors.
     */
    override fun describeContents(): Int = 0

    /**
     * The write order here is the read contract for Creator.createFromParcel; a mismatch shifts
     * every later read onto the wrong field.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        loginFormType.writeToParcel(dest, flags)
        phoneConfirmationType.writeToParcel(dest, flags)
        dest.writeString(phoneConfirmationNumber)
        emailConfirmationType.writeToParcel(dest, flags)
        dest.writeInt(loginMinLength)
        dest.writeInt(passwordMinLength)
        // Booleans are written as 1 or 0 ints, and the reader treats any non-zero int as true.
        dest.writeInt(if (cellularAuthEnabled) 1 else 0)
        dest.writeString(cellularAuthText)
        dest.writeInt(if (notificationsCheckboxEnabled) 1 else 0)
        dest.writeInt(if (notificationsCheckboxDefaultValue) 1 else 0)
        // The count comes first so the reader knows how many SocialType entries to read; for an
        // empty list only 0 is written.
        dest.writeInt(socialAuth.size)
        socialAuth.forEach {
            it.writeToParcel(dest, flags)
        }
        // The login field type is written before the registration field type, and the reader
        // relies on that order because both have the same type.
        loginFieldType.writeToParcel(dest, flags)
        registrationFieldType.writeToParcel(dest, flags)
        dest.writeString(phonePrefix)
        dest.writeString(eulaPath)
        dest.writeString(privacyPath)
        dest.writeString(startEulaPath)
        dest.writeString(amediaEulaPath)
        dest.writeString(privacyAdditionalPath)
        dest.writeString(licenseText)
        dest.writeString(copyrightText)
        dest.writeString(authCustomText)
        dest.writeString(registrationCustomText);
    }

    /**
     * Rebuilds the item positionally, so each argument must match the write sequence of
     * writeToParcel.
     */
    class Creator : Parcelable.Creator<AuthConfigItem> {

        /**
         * Each readString is asserted non-null because writeToParcel only writes non-null strings;
         * a parcel from another writer with a null string throws here.
         */
        override fun createFromParcel(parcel: Parcel): AuthConfigItem {
            return AuthConfigItem(
                LoginFormType.CREATOR.createFromParcel(parcel),
                PhoneConfirmationType.CREATOR.createFromParcel(parcel),
                parcel.readString()!!,
                EmailConfirmationType.CREATOR.createFromParcel(parcel),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt() != 0,
                parcel.readString()!!,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                buildList {
                    // Reads the count written by writeToParcel, then that many SocialType values;
                    // a count of 0 yields an empty list.
                    repeat(parcel.readInt()) {
                        add(SocialType.CREATOR.createFromParcel(parcel))
                    }
                },
                AuthType.CREATOR.createFromParcel(parcel),
                AuthType.CREATOR.createFromParcel(parcel),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        /**
         * Slots start as null, as Parcelable.Creator requires.
         */
        override fun newArray(size: Int): Array<AuthConfigItem?> {
            return arrayOfNulls(size)
        }
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<AuthConfigItem> = Creator()

        /**
         * Resolved once when the companion is first touched, so AppContextProvider.context must
         * already be set by then.
         */
        val LOGIN_MIN_LENGTH_DEFAULT =
            AppContextProvider.context.resources.getInteger(DefaultLengthRes.loginMinLength)
        val PASSWORD_MIN_LENGTH_DEFAULT =
            AppContextProvider.context.resources.getInteger(DefaultLengthRes.passwordMinLength)

        /**
         * Must stay below the two defaults: companion properties initialize in declaration order,
         * and fromDto reads those defaults, so placing EMPTY above them would have it see 0 for
         * both lengths.
         */
        val EMPTY = fromDto(null, AppContextProvider.context.resources)

        /**
         * For example "email" gives EMAIL, while null or "sms" gives USERNAME.
         */
        private fun getAuthType(field: String?): AuthType {
            return AuthType.values().firstOrNull { it.key == field } ?: AuthType.USERNAME
        }

        /**
         * A null input matches no key and falls through to NONE.
         */
        private fun getEmailConfirmationType(emailConfirmationType: String?): EmailConfirmationType {
            return EmailConfirmationType.values()
                .firstOrNull { it.key == emailConfirmationType }
                ?: EmailConfirmationType.NONE
        }

        /**
         * A null input or an unmatched string such as "social" yields NONE.
         */
        private fun getLoginFormType(loginFormType: String?): LoginFormType {
            return LoginFormType.values().firstOrNull { it.key == loginFormType }
                ?: LoginFormType.NONE
        }

        /**
         * For example "call" gives CALL, and "CALL" gives NONE because matching is case-sensitive.
         */
        private fun getPhoneConfirmationType(phoneConfirmationType: String?): PhoneConfirmationType {
            return PhoneConfirmationType.values()
                .firstOrNull { it.key == phoneConfirmationType }
                ?: PhoneConfirmationType.NONE
        }

        /**
         * A null dto or any null nested object short-circuits through the safe calls, so
         * fromDto(null, ...) produces the all-default item stored in EMPTY.
         */
        fun fromDto(dto: AuthConfigDto?, resources: Resources): AuthConfigItem {
            val loginFormType = getLoginFormType(dto?.login_form?.login_form_type)
            val phoneConfirmationType =
                getPhoneConfirmationType(dto?.login_form?.confirmation?.phone_confirmation_type)
            val phoneConfirmationNumber =
                dto?.login_form?.confirmation?.phone_confirmation_number ?: ""
            val emailConfirmationType =
                getEmailConfirmationType(dto?.login_form?.confirmation?.email_confirmation_type)
            // Only a missing value falls back to the resource default; an explicit 0 from the DTO
            // is kept as 0.
            val loginMinLength =
                dto?.login_form?.fields_format?.login_min_length ?: LOGIN_MIN_LENGTH_DEFAULT
            val passwordMinLength =
                dto?.login_form?.fields_format?.password_min_length ?: PASSWORD_MIN_LENGTH_DEFAULT
            // Comparing with true turns a null flag into false.
            val cellularAuthEnabled = dto?.login_form?.cellular_auth?.cellular_auth_enable == true
            val cellularAuthText = dto?.login_form?.cellular_auth?.cellular_auth_text ?: ""
            val notificationsCheckboxEnabled =
                dto?.login_form?.notifications_checkbox?.notifications_checkbox_enable == true
            val notificationsCheckboxDefaultValue =
                dto?.login_form?.notifications_checkbox?.default_value == true
            // Entries for which SocialType.parse yields null are dropped, so two unrecognized
            // names out of five leave three; a missing list gives an empty one.
            val socialAuth =
                dto?.login_form?.social_auth?.mapNotNull { SocialType.parse(it) }
                    ?: emptyList()
            val loginFieldType = getAuthType(dto?.login_form?.login_field_type)
            val registrationFieldType = getAuthType(dto?.login_form?.registration_field_type)
            val phonePrefix = dto?.login_form?.phone_prefix ?: ""
            // The meta_description paths and texts default to empty strings, which the rest of the
            // item carries as-is.
            val eulaPath = dto?.meta_description?.eula_path ?: ""
            val privacyPath = dto?.meta_description?.privacy_path ?: ""
            val startEulaPath = dto?.meta_description?.start_eula_path ?: ""
            val amediaEulaPath =
                dto?.meta_description?.amedia_eula_path ?: ""
            val privacyAdditionalPath =
                dto?.meta_description?.privacy_additional_path ?: ""
            val licenseText = dto?.meta_description?.license_text ?: ""
            val copyrightText = dto?.meta_description?.copyright_text ?: ""
            val authCustomText =  dto?.meta_description?.auth_custom_text ?: ""
            val registrationCustomText =
                dto?.meta_description?.registration_custom_text ?: ""

            return AuthConfigItem(
                loginFormType = loginFormType,
                phoneConfirmationType = phoneConfirmationType,
                phoneConfirmationNumber = phoneConfirmationNumber,
                emailConfirmationType = emailConfirmationType,
                loginMinLength = loginMinLength,
                passwordMinLength = passwordMinLength,
                cellularAuthEnabled = cellularAuthEnabled,
                cellularAuthText = cellularAuthText,
                notificationsCheckboxEnabled = notificationsCheckboxEnabled,
                notificationsCheckboxDefaultValue = notificationsCheckboxDefaultValue,
                socialAuth = socialAuth,
                loginFieldType = loginFieldType,
                registrationFieldType = registrationFieldType,
                phonePrefix = phonePrefix,
                eulaPath = eulaPath,
                privacyPath = privacyPath,
                startEulaPath = startEulaPath,
                amediaEulaPath = amediaEulaPath,
                privacyAdditionalPath = privacyAdditionalPath,
                licenseText = licenseText,
                copyrightText = copyrightText,
                authCustomText = authCustomText,
                registrationCustomText = registrationCustomText
            )
        }
    }
}

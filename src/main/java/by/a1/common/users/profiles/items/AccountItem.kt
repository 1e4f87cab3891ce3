/*
 * Holds one account's details and persists it through AccountStorage, which is looked up in the
 * root Toothpick scope. fromDto builds an item from the server DTO, and a resource flag there can
 * force parental control on; parseTag maps the raw tag string to ProfileItemTag. saveToPreferences
 * and clearFromPreferences block the calling thread via runBlocking until storage finishes.
 * restoreFromPreferences reads the current account directly. equals, hashCode and toString are
 * written by hand over all constructor values.
 */
package by.a1.common.users.profiles.items

import android.content.res.Resources
import by.a1.common.R
import by.a1.common.users.dtos.AccountDataDto
import by.a1.common.users.profiles.AccountStorage
import java.io.Serializable
import kotlinx.coroutines.runBlocking
import toothpick.ktp.KTP

class AccountItem(
    val email: String?,
    val iptvLogin: String?,
    private val country: String?,
    private val postcode: String?,
    private val street: String?,
    private val city: String?,
    val username: String?,
    val parentalControlEnabled: Boolean,
    val pinEnabled: Boolean,
    val parentalControlChangeSupported: Boolean,
    val tag: ProfileItemTag?,
) : Serializable {

    /**
     * Computed once at construction from tag. It is true only for VELCOM_USER, so a null or
     * UNDEFINED tag gives false.
     */
    val isClient: Boolean = tag == ProfileItemTag.VELCOM_USER

    /** Stores this account as the current one in AccountStorage before returning. */
    fun saveToPreferences() = runBlocking { storage.saveAccount(this@AccountItem) }

    companion object {
        /**
         * A getter, so each use opens the root scope and looks up AccountStorage again instead of
         * caching it.
         */
        private val storage get() = KTP.openRootScope().getInstance(AccountStorage::class.java)

        /** The current account kept by AccountStorage, null when none is stored. */
        fun restoreFromPreferences(): AccountItem? = storage.getCurrentAccount()

        /**
         * Blocks the calling thread until AccountStorage has cleared the stored account.
         */
        fun clearFromPreferences() = runBlocking { storage.clearAccount() }

        /**
         * Example: with the flag set and dto.parentalControlEnabled false, the item has parental
         * control on and change unsupported. With the flag clear, the enabled state comes from the
         * DTO and change is supported.
         */
        fun fromDto(dto: AccountDataDto, resources: Resources): AccountItem {
            // When set, parental control is always on and cannot be changed by the user
            val parentalControlForced = resources.getBoolean(R.bool.g)
            return AccountItem(
                dto.email,
                dto.login,
                dto.country,
                dto.postcode,
                dto.street,
                dto.city,
                dto.username,
                parentalControlEnabled = parentalControlForced || dto.parentalControlEnabled,
                pinEnabled = dto.pinEnabled,
                parentalControlChangeSupported = !parentalControlForced,
                tag = parseTag(dto.tag)
            )
        }

        /**
         * Compares s with each tag's value string. Null or any unknown string gives UNDEFINED, so
         * the result is never null.
         */
        fun parseTag(s: String?): ProfileItemTag {
            return when (s) {
                ProfileItemTag.VELCOM_USER.value -> ProfileItemTag.VELCOM_USER
                ProfileItemTag.NON_VELCOM_FOREIGNER.value -> ProfileItemTag.NON_VELCOM_FOREIGNER
                ProfileItemTag.NON_VELCOM_BELORUSSIAN.value -> ProfileItemTag.NON_VELCOM_BELORUSSIAN
                else -> ProfileItemTag.UNDEFINED
            }
        }
    }

    /**
     * Compares all eleven constructor values, including the private address fields. isClient is
     * left out because it follows from tag.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is AccountItem) return false

        if (email != other.email) return false
        if (iptvLogin != other.iptvLogin) return false
        if (country != other.country) return false
        if (postcode != other.postcode) return false
        if (street != other.street) return false
        if (city != other.city) return false
        if (username != other.username) return false
        if (parentalControlEnabled != other.parentalControlEnabled) return false
        if (pinEnabled != other.pinEnabled) return false
        if (parentalControlChangeSupported != other.parentalControlChangeSupported) return false
        if (tag != other.tag) return false

        return true
    }

    /**
     * Combines the same fields as equals in the same order, multiplying by 31 at each step and
     * counting null as 0, so equal items hash alike.
     */
    override fun hashCode(): Int {
        var result = email?.hashCode() ?: 0
        result = 31 * result + (iptvLogin?.hashCode() ?: 0)
        result = 31 * result + (country?.hashCode() ?: 0)
        result = 31 * result + (postcode?.hashCode() ?: 0)
        result = 31 * result + (street?.hashCode() ?: 0)
        result = 31 * result + (city?.hashCode() ?: 0)
        result = 31 * result + (username?.hashCode() ?: 0)
        result = 31 * result + parentalControlEnabled.hashCode()
        result = 31 * result + pinEnabled.hashCode()
        result = 31 * result + parentalControlChangeSupported.hashCode()
        result = 31 * result + (tag?.hashCode() ?: 0)
        return result
    }

    /**
     * Prints every constructor value, email and address fields included.
     */
    override fun toString(): String {
        return "AccountItem(email=$email, iptvLogin=$iptvLogin, country=$country, postcode=$postcode, street=$street, city=$city, username=$username, parentalControlEnabled=$parentalControlEnabled, pinEnabled=$pinEnabled, parentalControlChangeSupported=$parentalControlChangeSupported, tag=$tag)"
    }
}

/*
 * Immutable UI model of a user profile, built from ProfileData by fromData and persisted as the
 * current profile through ProfileStorage from the root Toothpick scope. Phone, restriction and
 * display name are derived from the constructor values, some at construction and some on each
 * read. isRestricted and phoneFormatted reach app resources or context through
 * TvApplication.instance. The hand-written equals, hashCode and toString replace the data-class
 * ones but cover the same eleven constructor values.
 */
package by.a1.common.users.profiles.items

import by.a1.common.R
import by.a1.common.TvApplication
import by.a1.common.features.difflist.WithId
import by.a1.common.users.profiles.ProfileStorage
import by.a1.common.users.profiles.dtos.ProfileData
import com.talnemex.phoneformat.PhoneFormatHelper
import java.io.Serializable
import kotlinx.coroutines.runBlocking
import toothpick.ktp.KTP

data class ProfileItem(
    override val id: String,
    val name: String?,
    val username: String?,
    val avatar: AvatarItem?,
    val isAccountCreator: Boolean,
    val isSetAsKid: Boolean,
    val isCurrent: Boolean,
    val isAdsEnabled: Boolean,
    val trackingId: String?,
    val switchCode: String?,
    val ageRestriction: ContentAgeRestriction?
) : Serializable, WithId {

    companion object {
        /**
         * Used with matches, so only a non-empty string made entirely of digits passes.
         */
        private val DIGITS = Regex("\\d+")

        /**
         * A getter, so ProfileStorage is looked up in the root scope again on every access.
         */
        private val storage get() = KTP.openRootScope().getInstance(ProfileStorage::class.java)

        /** The current profile kept by ProfileStorage, null when none is stored. */
        fun restoreFromPreferences(): ProfileItem? = storage.getProfile()

        /**
         * Blocks the calling thread until ProfileStorage has cleared the stored profile.
         */
        fun clearFromPreferences() = runBlocking { storage.clearProfile() }

        /**
         * Example: "375291112233" becomes "+375291112233", while "+375291112233", "user1" and null
         * come back unchanged.
         */
        private fun withPlusPrefix(s: String?): String? {
            return if (s != null && !s.startsWith('+') && DIGITS.matches(s)) {
                "+$s"
            } else {
                s
            }
        }

        /**
         * Read on every call, so isRestricted follows the resource value at the moment it is
         * asked.
         */
        private fun isConfigEnabled(): Boolean = TvApplication.instance.resources.getBoolean(R.bool.f)

        /**
         * isSetAsKid is false for an account creator even when data.isKids is true, and isCurrent
         * always starts false. avatar is null whenever AvatarItem.fromAvatarData rejects the data.
         */
        fun fromData(data: ProfileData): ProfileItem {
            return ProfileItem(
                id = data.id,
                name = data.name,
                username = withPlusPrefix(data.username),
                avatar = AvatarItem.fromAvatarData(data.avatar),
                isAccountCreator = data.isAccountCreator,
                isSetAsKid = data.isKids && !data.isAccountCreator,
                isCurrent = false,
                isAdsEnabled = data.isAdsEnabled,
                trackingId = data.trackingId,
                switchCode = data.metadata?.switchCode,
                ageRestriction = ContentAgeRestriction.parse(data.allowedContent)
            )
        }
    }

    // Username without the leading '+' when it is a phone number
    private val phone: String? = username
        ?.takeIf { it.startsWith('+') }
        ?.let { it.takeIf { it.removePrefix("+").matches(DIGITS) } }
        ?.removePrefix("+")

    val isAdult: Boolean get() = ageRestriction == ContentAgeRestriction.ADULT

    /** Stores this profile as the current one in ProfileStorage before returning. */
    fun saveToPreferences() = runBlocking { storage.saveProfile(this@ProfileItem) }

    /**
     * Example: a kid profile that is not the account creator and has a null ageRestriction is
     * restricted when the flag is off but not when it is on. With the flag on, a null or ADULT
     * restriction is never restricted.
     */
    val isRestricted: Boolean
        get() {
            val ageRestricted: Boolean = ageRestriction != null && ageRestriction != ContentAgeRestriction.ADULT

            return if (isConfigEnabled()) {
                !isAccountCreator && ageRestricted
            } else {
                isSetAsKid || ageRestricted
            }
        }

    /**
     * True for an id that is empty or made only of whitespace.
     */
    val isNew: Boolean = id.isBlank()

    /** The phone username in the app's phone format, null when the username is no phone. */
    val phoneFormatted: String? get() = phone?.let { PhoneFormatHelper(TvApplication.instance).format("+$it") }
    /**
     * A null or blank name falls back to username. When both are missing, the result is the empty
     * string.
     */
    val nameOrUsername: String = (name?.takeIf { it.isNotBlank() } ?: username).orEmpty()

    /**
     * Compares the eleven constructor values. The derived phone, isNew and nameOrUsername follow
     * from them, so they need no check of their own.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is ProfileItem) return false

        if (id != other.id) return false
        if (name != other.name) return false
        if (username != other.username) return false
        if (avatar != other.avatar) return false
        if (isAccountCreator != other.isAccountCreator) return false
        if (isSetAsKid != other.isSetAsKid) return false
        if (isCurrent != other.isCurrent) return false
        if (isAdsEnabled != other.isAdsEnabled) return false
        if (trackingId != other.trackingId) return false
        if (switchCode != other.switchCode) return false
        if (ageRestriction != other.ageRestriction) return false

        return true
    }

    /**
     * Uses the same fields in the same order as equals, multiplying by 31 at each step and
     * counting null as 0.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + (name?.hashCode() ?: 0)
        result = 31 * result + (username?.hashCode() ?: 0)
        result = 31 * result + (avatar?.hashCode() ?: 0)
        result = 31 * result + isAccountCreator.hashCode()
        result = 31 * result + isSetAsKid.hashCode()
        result = 31 * result + isCurrent.hashCode()
        result = 31 * result + isAdsEnabled.hashCode()
        result = 31 * result + (trackingId?.hashCode() ?: 0)
        result = 31 * result + (switchCode?.hashCode() ?: 0)
        result = 31 * result + (ageRestriction?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "ProfileItem(id=$id, name=$name, username=$username, avatar=$avatar, isAccountCreator=$isAccountCreator, isSetAsKid=$isSetAsKid, isCurrent=$isCurrent, isAdsEnabled=$isAdsEnabled, trackingId=$trackingId, switchCode=$switchCode, ageRestriction=$ageRestriction)"
    }
}

/*
 * Models a user profile for display and editing. fromData builds one from ProfileData, and
 * createNew builds an empty one. fromData prefixes digit-only usernames with '+', parses the
 * nested values and never marks the account creator as a kid. Birth year and formatted phone are
 * computed lazily on first access, and the with-helpers return modified copies. Kid restriction
 * re-reads a resource flag on each access.
 */
package com.talnemex.v3.items

import by.a1.common.TvApplication
import by.a1.common.users.profiles.dtos.ProfileData
import com.talnemex.difflist.WithId
import by.a1.commonUtils.time.DateFormatHelper
import com.talnemex.phoneformat.PhoneFormatHelper
import java.io.Serializable
import java.util.Calendar
import java.util.Date

data class ProfileItem(
    override val id: String = "",
    val name: String? = null,
    val phone: String? = null,
    val gender: Gender? = null,
    val avatar: AvatarItem? = null,
    val isAccountCreator: Boolean = false,
    val isSetAsKid: Boolean = false,
    val isCurrent: Boolean = false,
    val birthDate: Date? = null,
    val trackingId: String? = null,
    val switchCode: String? = null,
    val ageRestriction: ContentAgeRestriction? = null
) : Serializable, WithId {
    /**
     * A blank id, such as the default createNew gives, makes this true; the value is fixed at
     * construction.
     */
    val isNew = id.isBlank()

    /**
     * The lazy body sits outside the constructor, so copy produces an instance that computes it
     * again.
     */
    val birthYear: Int? by lazy { yearByDate(birthDate) }

    val phoneFormatted by lazy { phone?.let { PhoneFormatHelper(TvApplication.instance).format(it) } }

    fun withIsCurrent(isCurrent: Boolean) = copy(isCurrent = isCurrent)

    /**
     * For account creators, or when the resource flag is off, only isSetAsKid counts. Otherwise
     * any restriction other than ADULT counts, and a null restriction gives false.
     */
    val isRestrictedAsKid: Boolean get() = if (isAccountCreator || !useAgeRestrictionInsteadOfKidFlag)
        isSetAsKid else ageRestriction != null && ageRestriction != ContentAgeRestriction.ADULT

    fun withSwitchCode(switchCode: String?) = copy(switchCode = switchCode)

    companion object {

        private val onlyDigitsPattern = Regex("\\d+")

        // Read from resources on every access, not cached.
        private val useAgeRestrictionInsteadOfKidFlag: Boolean
            get() = TvApplication.instance.resources
                .getBoolean(com.talnemex.lib.R.bool.profile_editor_merge_kid_flag_with_content_restrictions)

        @JvmStatic
        fun fromData(data: ProfileData): ProfileItem {
            return ProfileItem(
                id = data.id,
                name = data.name,
                phone = data.username.parsePhoneIfNeeded(),
                gender = Gender.parse(data.gender),
                avatar = AvatarItem.fromData(data.avatar),
                // Account creator couldn't be set as kid
                isAccountCreator = data.isAccountCreator,
                isSetAsKid = data.isKids && !data.isAccountCreator,
                birthDate = DateFormatHelper.parseDateString(data.birthdate, null),
                trackingId = data.trackingId,
                switchCode = data.metadata?.switchCode,
                ageRestriction = ContentAgeRestriction.parse(data.allowedContent)
            )
        }

        @JvmStatic
        fun createNew() = ProfileItem()

        // Sets January 1 of the year in the default time zone, keeping the current time of day;
        // for example, 1990 gives Jan 1 1990.
        fun dateByYear(year: Int?): Date? {
            return year?.let {
                Calendar.getInstance().apply {
                    set(it, 0, 1)
                }.time
            }
        }

        fun yearByDate(date: Date?): Int? {
            return date?.let {
                Calendar.getInstance().apply {
                    time = it
                }.get(Calendar.YEAR)
            }
        }

        private fun String?.parsePhoneIfNeeded(): String? {
            if (this == null) return null
            // For example, 375291234567 becomes +375291234567, while values with spaces or a
            // leading '+' are returned unchanged.
            if (!startsWith('+') && this matches onlyDigitsPattern) return "+$this"
            return this
        }
    }
}

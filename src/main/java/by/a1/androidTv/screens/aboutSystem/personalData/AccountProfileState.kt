/*
 * Snapshot of the profile screen: the profiles, whether the add and edit buttons show, separate
 * general and profile-switch loading flags, and a nullable error.
 */
package by.a1.androidTv.screens.aboutSystem.personalData

import by.a1.common.account.AccountError
import by.a1.common.users.profiles.items.ProfileItem

data class AccountProfileState(
    val profiles: List<ProfileItem>,
    val isAddProfileButtonVisible: Boolean,
    val isEditProfilesButtonVisible: Boolean,
    val isLoading: Boolean,
    val switchProfileLoading: Boolean,
    val error: AccountError?,
)

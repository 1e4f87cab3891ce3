/*
 * Immutable snapshot of the profile form, built from the view model's field flows; avatar and
 * restriction may be null.
 */
package by.a1.common.viewmodels.profile

import by.a1.common.users.profiles.items.AvatarItem
import by.a1.common.users.profiles.items.ContentAgeRestriction

data class CreateEditProfileScreenState(
    val isLoading: Boolean,
    val isEditingStep: Boolean,
    val avatar: AvatarItem?,
    val profileName: String,
    val ageRestriction: ContentAgeRestriction?
)

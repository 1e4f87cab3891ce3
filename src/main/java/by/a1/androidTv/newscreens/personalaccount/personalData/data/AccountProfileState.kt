/*
 * Immutable UI state for the account profile screen, holding the profile list, button visibility,
 * loading and error flags, login names and the focused section. From these fields it derives, on
 * each read, which sections focus may move between.
 */
package by.a1.androidTv.newscreens.personalaccount.personalData.data

import androidx.compose.runtime.Immutable
import by.a1.androidTv.newscreens.personalaccount.personalData.data.AccountProfileFocusedSection.DELETE_BUTTON_SECTION
import by.a1.androidTv.newscreens.personalaccount.personalData.data.AccountProfileFocusedSection.EXIT_BUTTON_SECTION
import by.a1.androidTv.newscreens.personalaccount.personalData.data.AccountProfileFocusedSection.IPTV_NON_MERGES_ACCOUNT_SECTION
import by.a1.androidTv.newscreens.personalaccount.personalData.data.AccountProfileFocusedSection.PROFILES_SECTION
import by.a1.common.account.AccountError
import by.a1.common.users.profiles.items.ProfileItem
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.persistentListOf
import kotlinx.collections.immutable.toPersistentList

/**
 * Compose treats instances as unchanging, so it can skip recomposition when an equal state
 * arrives.
 */
@Immutable
data class AccountProfileState(
    val profiles: ImmutableList<ProfileItem> = persistentListOf(),
    val isAddProfileButtonVisible: Boolean = false,
    val isEditProfilesButtonVisible: Boolean = false,
    val isLoading: Boolean = false,
    val switchProfileLoading: Boolean = false,
    val error: AccountError? = null,
    val isAccountDeleted: Boolean = false,
    val currentFocusedSection: AccountProfileFocusedSection = PROFILES_SECTION,
    val isAuthorized: Boolean = false,
    val iptvLogin: String? = null,
    val username: String? = null,
) {
    // Sections that can receive focus, in navigation order.
    val focusableSections: ImmutableList<AccountProfileFocusedSection>
        get() {
            // Built anew on every read, so it always reflects the current field values.
            val sections = mutableListOf<AccountProfileFocusedSection>()
            sections.add(PROFILES_SECTION)
            if (iptvLogin != null && username == null) sections.add(IPTV_NON_MERGES_ACCOUNT_SECTION)
            sections.add(EXIT_BUTTON_SECTION)
            // Example: iptvLogin "", username null, edit button visible gives PROFILES, IPTV,
            // EXIT, DELETE.
            if (isEditProfilesButtonVisible && iptvLogin.isNullOrBlank()) sections.add(DELETE_BUTTON_SECTION)
            return sections.toPersistentList()
        }
}

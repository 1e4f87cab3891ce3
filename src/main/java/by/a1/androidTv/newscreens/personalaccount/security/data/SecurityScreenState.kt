/*
 * Holds the security screen's state as one immutable value, and derives from its flags the ordered
 * list of sections that can take focus, so navigation code can tell which sections exist.
 */
package by.a1.androidTv.newscreens.personalaccount.security.data

import androidx.compose.runtime.Immutable
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.toImmutableList

@Immutable
data class SecurityScreenState(
    val isLoading: Boolean,
    val isPinEnabled: Boolean,
    val isParentalControlVisible: Boolean,
    val isParentalControlEnabled: Boolean,
    val isChangePasswordSectionEnabled: Boolean,
    val currentFocusedSection: SecurityScreenFocusedSection,
) {
    /**
     * The order is fixed. For example, with the password section on and PIN off, the list is the
     * change-password section, then the PIN container.
     */
    fun focusableSections(): ImmutableList<SecurityScreenFocusedSection> {
        val sections = mutableListOf<SecurityScreenFocusedSection>()
        if (isChangePasswordSectionEnabled) sections.add(SecurityScreenFocusedSection.CHANGE_PASSWORD_BUTTON_SECTION)
        sections.add(SecurityScreenFocusedSection.PIN_CONTAINER_SECTION)
        if (isPinEnabled) {
            sections.add(SecurityScreenFocusedSection.CHANGE_PIN_BUTTON_SECTION)
            sections.add(SecurityScreenFocusedSection.PARENT_CONTROL_SECTION)
        }
        return sections.toImmutableList()
    }
}

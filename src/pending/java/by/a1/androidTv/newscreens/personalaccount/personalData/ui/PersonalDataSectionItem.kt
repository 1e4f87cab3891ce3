/*
 * Renders a fixed entry in the profiles lazy list at a position the caller supplies, with its own
 * icon and a title from a string resource. It reads the shared profiles UI state, the forward
 * focus flag and the focused index to decide whether it is highlighted. It attaches the focus
 * requester stored at its position, so focus can be moved to it by index.
 */
package by.a1.androidTv.newscreens.personalaccount.personalData.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.stringResource
import by.a1.androidTv.R
import by.a1.androidTv.newscreens.helper.image.ResourcePainterType
import by.a1.androidTv.newscreens.helper.image.rememberSafePainterResource
import by.a1.androidTv.newscreens.personalaccount.personalData.data.AccountProfileFocusedSection
import by.a1.uikit.helper.NewDimens

/**
 * index is both this entry's slot for focus matching and its key into focusRequesters, so it must
 * be below focusRequesters.size.
 */
class PersonalDataSectionItem(
    private val index: Int,
    private val iconSize: Float,
    private val focusRequesters: List<FocusRequester>,
    private val isSelected: Boolean,
    private val sectionFocusedForwardState: MutableState<Boolean>,
    private val profilesFocusedIndexState: MutableIntState,
    private val profilesState: State<PersonalDataProfilesUiState>
) {
    @Composable
    fun LazyItemScope.renderSectionItem() {
        // True only when forward focus is set, the focused index equals index, and the profiles
        // section is the focused one. For example, index 2 with a focused index of 2 while another
        // section is focused stays false.
        val isSectionFocused = sectionFocusedForwardState.value && index == profilesFocusedIndexState.intValue &&
                profilesState.value.focusedSection == AccountProfileFocusedSection.PROFILES_SECTION
        val avatar: Painter = rememberSafePainterResource(
            id = R.drawable.ic_personal_data_section_item,
            resourceType = ResourcePainterType.ICON,
            iconWidth = iconSize,
            iconHeight = iconSize
        )
        val title = stringResource(id = R.string.personal_data_section_item_title)

        // The selected state comes from the constructor, not from the focus state computed above,
        // so the two can differ.
        ProfileItemWithTitle(
            selected = isSelected,
            avatar = avatar,
            title = title,
            isSectionFocused = isSectionFocused,
            iconSize = iconSize,
            isFocusedItem = false,
            modifier = Modifier.focusRequester(focusRequesters[index]),
            currentProfileCheckedIconPadding = Modifier.padding(NewDimens.dp12),
            isCurrentProfile = true
        )
    }
}

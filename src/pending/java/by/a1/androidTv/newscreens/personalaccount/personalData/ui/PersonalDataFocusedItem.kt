/*
 * Renders one extra entry in the profiles lazy list, after the real profiles, with a fixed icon
 * and a title from a string resource. The class keeps Compose state handed over by the caller: the
 * profiles UI state, a forward section focus flag and the focused index. It only reads them here.
 * Its list position picks the focus requester it attaches, so the caller must supply one requester
 * for every slot, including this one.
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

class PersonalDataFocusedItem(
    private val iconSize: Float,
    private val focusRequesters: List<FocusRequester>,
    private val isSelected: Boolean,
    private val profilesState: State<PersonalDataProfilesUiState>,
    private val sectionFocusedForwardState: MutableState<Boolean>,
    private val profilesFocusedIndexState: MutableIntState
) {
    @Composable
    fun LazyItemScope.renderFocusedItem() {
        // This item directly follows the last profile in the list
        val index = profilesState.value.profiles.lastIndex + 1
        // Highlighted only when all three hold: the forward focus flag is set, the focused index
        // equals this slot, and the profiles section is focused. With three profiles, index is 3,
        // so a focused index of 3 lights it.
        val isSectionFocused = sectionFocusedForwardState.value && index == profilesFocusedIndexState.intValue &&
                profilesState.value.focusedSection == AccountProfileFocusedSection.PROFILES_SECTION
        val avatar: Painter = rememberSafePainterResource(
            id = R.drawable.ic_personal_data_focused_item,
            resourceType = ResourcePainterType.ICON,
            iconWidth = iconSize,
            iconHeight = iconSize
        )
        val title = stringResource(id = R.string.personal_data_focused_item_title)

        // With no profiles, lastIndex is -1 and index is 0. focusRequesters must have more than
        // index entries, otherwise the lookup below throws IndexOutOfBoundsException.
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

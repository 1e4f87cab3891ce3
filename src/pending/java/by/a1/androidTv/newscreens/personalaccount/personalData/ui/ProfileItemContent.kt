/*
 * Renders the profile at a given list position from the shared profiles UI state. It loads the
 * avatar from its image URL with Coil or uses a bundled placeholder. One instance can render many
 * rows because the index is a call argument, not a field. The highlight depends on the forward
 * focus flag, the focused index and the focused section, and the row's focus requester comes from
 * the same index.
 */
package by.a1.androidTv.newscreens.personalaccount.personalData.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.platform.LocalContext
import by.a1.androidTv.R
import by.a1.androidTv.newscreens.helper.image.ResourcePainterType
import by.a1.androidTv.newscreens.helper.image.rememberSafePainterResource
import by.a1.androidTv.newscreens.personalaccount.personalData.data.AccountProfileFocusedSection
import coil3.compose.rememberAsyncImagePainter
import coil3.request.ImageRequest

class ProfileItemContent(
    private val iconSize: Float,
    private val focusRequesters: List<FocusRequester>,
    private val isSelected: Boolean,
    private val profilesState: State<PersonalDataProfilesUiState>,
    private val sectionFocusedForwardState: MutableState<Boolean>,
    private val profilesFocusedIndexState: MutableIntState
) {
    @Composable
    fun LazyItemScope.renderProfileItem(index: Int) {
        // index must lie within both profiles and focusRequesters, otherwise the list access
        // throws IndexOutOfBoundsException.
        val currentProfile = profilesState.value.profiles[index]
        val isSectionFocused = sectionFocusedForwardState.value && index == profilesFocusedIndexState.intValue &&
                profilesState.value.focusedSection == AccountProfileFocusedSection.PROFILES_SECTION
        // Falls back to a placeholder icon when the profile has no avatar
        val avatar: Painter = currentProfile.avatar?.let { avatarItem ->
            rememberAsyncImagePainter(
                ImageRequest.Builder(LocalContext.current).data(data = avatarItem.imageUrl).build()
            )
        } ?: rememberSafePainterResource(
            id = R.drawable.ic_profile_placeholder,
            resourceType = ResourcePainterType.ICON,
            iconWidth = iconSize,
            iconHeight = iconSize
        )
        // A null name becomes an empty title; isCurrent is taken straight from the profile.
        val title = currentProfile.name ?: ""
        val isCurrentProfile = currentProfile.isCurrent

        // isFocusedItem and currentProfileCheckedIconPadding are not passed, so the default values
        // of ProfileItemWithTitle apply to profile rows.
        ProfileItemWithTitle(
            selected = isSelected,
            avatar = avatar,
            title = title,
            isSectionFocused = isSectionFocused,
            iconSize = iconSize,
            modifier = Modifier.focusRequester(focusRequesters[index]),
            isCurrentProfile = isCurrentProfile
        )
    }
}

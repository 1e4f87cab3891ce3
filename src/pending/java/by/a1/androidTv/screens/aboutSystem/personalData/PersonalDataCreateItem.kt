/*
 * Draws the "create" tile of the profiles row, a plus icon with a title inside a circular
 * primary-colored border, highlighted when the row's focus index points just past the last
 * profile. Focus state is shared through the injected mutable state holders rather than owned
 * here.
 */
package by.a1.androidTv.screens.aboutSystem.personalData

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import by.a1.androidTv.R
import by.a1.common.composable.Dimens

/**
 * The holders are read during composition, so a change to either one recomposes this tile.
 */
internal class PersonalDataCreateItem(
    private val accountProfileState: AccountProfileState,
    private val isProfilesFocused: MutableState<Boolean>,
    private val profilesFocusedIndex: MutableIntState,
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
    ) {
        // The tile's slot is taken as profiles.size: with three profiles, lastIndex is 2, so a
        // focus index of 3 highlights it. Adding or removing profiles moves this slot.
        val isFocused = isProfilesFocused.value &&
                accountProfileState.profiles.lastIndex + 1 == profilesFocusedIndex.intValue

        // The border is drawn before the padding, so the 12dp inset sits inside the circle around
        // the icon.
        ProfileItemWithTitle(
            accountProfileImage = painterResource(id = R.drawable.ic_plus),
            title = stringResource(id = R.string.create),
            isHighlighted = isFocused,
            modifier = Modifier.border(BorderStroke(Dimens.defaultBorderStrokeWidth, MaterialTheme.colors.primary), CircleShape)
                .padding(Dimens.dimen12dp),
        )
    }
}

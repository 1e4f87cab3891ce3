/*
 * Draws the "change" tile of the profiles row, an edit icon with a title inside a circular
 * primary-colored border, highlighted when the row's shared focus index equals the index passed
 * in.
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
 * The tile's position comes from the caller as profilesRowItemsLastIndex, not from the profile
 * list. Highlighting matches only when it equals the index at which the caller actually places
 * this tile.
 */
internal class PersonalDataEditItem(
    private val profilesRowItemsLastIndex: Int,
    private val isProfilesFocused: MutableState<Boolean>,
    private val profilesFocusedIndex: MutableIntState,
    ) {

    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // Both conditions are needed: the index alone stays set when focus leaves the row, so the
        // isProfilesFocused flag keeps the tile from staying highlighted.
        val isFocused = isProfilesFocused.value && profilesRowItemsLastIndex == profilesFocusedIndex.intValue

        ProfileItemWithTitle(
            accountProfileImage = painterResource(id = R.drawable.ic_edit),
            title = stringResource(id = R.string.change),
            isHighlighted = isFocused,
            modifier = Modifier.border(BorderStroke(Dimens.defaultBorderStrokeWidth, MaterialTheme.colors.primary), CircleShape)
                .padding(Dimens.dimen14dp),
        )
    }
}

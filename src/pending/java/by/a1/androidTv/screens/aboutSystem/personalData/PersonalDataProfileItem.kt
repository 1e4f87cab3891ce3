/*
 * Draws one profile tile of the profiles row from the profile at the given index, with its avatar,
 * name and current-profile marker. It is highlighted when the row has focus and the shared focus
 * index equals that position.
 */
package by.a1.androidTv.screens.aboutSystem.personalData

import android.widget.ImageView
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import by.a1.androidTv.R
import coil.compose.rememberAsyncImagePainter
import coil.request.ImageRequest

internal class PersonalDataProfileItem(
    private val accountProfileState: AccountProfileState,
    private val isProfilesFocused: MutableState<Boolean>,
    private val profilesFocusedIndex: MutableIntState,
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int
    ) {
        // The index must lie within profiles, or the list access throws.
        val profileItemModel = accountProfileState.profiles[index]
        val isFocused = isProfilesFocused.value && index == profilesFocusedIndex.intValue

        // With an avatar, Coil loads the URL built for a 65x65 center-cropped image. Without one,
        // the bundled profile drawable is shown, and a null name becomes an empty title.
        ProfileItemWithTitle(
            accountProfileImage = profileItemModel.avatar
                ?.let { avatar ->
                    rememberAsyncImagePainter(
                        ImageRequest.Builder(LocalContext.current)
                            .data(
                                avatar.image.getImageUrl(
                                    imageWidth = 65,
                                    imageHeight = 65,
                                    scaleType = ImageView.ScaleType.CENTER_CROP
                                )
                            )
                            .build()
                    )
                } ?: painterResource(R.drawable.ic_profile),
            title = profileItemModel.name ?: "",
            isHighlighted = isFocused,
            isCurrent = profileItemModel.isCurrent,
        )
    }
}

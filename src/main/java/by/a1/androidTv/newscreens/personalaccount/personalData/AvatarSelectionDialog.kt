/*
 * Shows a full-screen dialog with a four-column grid of avatar images and reports the one the user
 * confirms with the Enter key through onAvatarSelected. The avatars and errors come as Compose
 * state from SelectAvatarDialogViewModel, and any error is drawn above the grid. Each grid item
 * keeps its own focus flag, which drives its drop shadow. A flag shared by all items makes sure
 * the first avatar takes focus only once. The item whose id equals selectedAvatarId gets a
 * circular border in the theme's primary color.
 */
package by.a1.androidTv.newscreens.personalaccount.personalData

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import by.a1.androidTv.newscreens.personalaccount.personalData.viewmodel.SelectAvatarDialogViewModel
import by.a1.androidTv.screens.base.errorMessage
import by.a1.androidTv.screens.base.onDpadKeyWithHold
import by.a1.androidTv.screens.base.views.FullScreenDialog
import by.a1.common.users.profiles.items.AvatarItem
import by.a1.uikit.helper.NewDimens
import by.a1.uikit.helper.scale
import by.a1.uikit.view.modifier.dropShadowIfFocused
import by.a1.uikit.view.modifier.runIf
import coil3.compose.rememberAsyncImagePainter
import coil3.request.ImageRequest

@Composable
fun AvatarSelectionDialog(
    selectedAvatarId: String?,
    onAvatarSelected: (AvatarItem) -> Unit,
    onDismiss: () -> Unit,
) {
    // Remembered at the top of the composable, so the grid keeps its position across
    // recompositions of the dialog content.
    val gridState = rememberLazyGridState()
    // The factory lambda runs only when the current ViewModelStoreOwner has no
    // SelectAvatarDialogViewModel yet, so later recompositions reuse the same instance.
    val viewModel: SelectAvatarDialogViewModel = viewModel { SelectAvatarDialogViewModel() }
    // collectAsState() without an initial value applies to a StateFlow, so the current avatar list
    // is available on the very first composition.
    val avatars by viewModel.avatars.collectAsState()
    // The null initial value means errorMessage receives null until the errors flow emits for the
    // first time.
    val errors by viewModel.errors.collectAsState(null)

    FullScreenDialog(
        onDismiss = onDismiss,
    ) {
        val iconSize = scale(70.dp)
        val horizontalSpacing = scale(NewDimens.dp20.dp)
        // The grid is exactly as wide as four icons plus three gaps, so each fixed column is one
        // icon wide. For example, with unscaled values of 70 and 20 this gives 4*70 + 3*20 = 340
        // dp before scaling.
        val rowWidth = iconSize * 4 + horizontalSpacing * 3
        Column(
            modifier = Modifier
                .fillMaxWidth(0.7f)
                .align(Alignment.Center),
            verticalArrangement = Arrangement.Top
        ) {
            errorMessage(errors)
            // This flag lives in the Column, outside the item lambdas, so every item sees the same
            // value. It stays true after the first item leaves and re-enters composition, which
            // prevents focus being pulled back to it.
            var initialFocusRequested by remember { mutableStateOf(false) }
            LazyVerticalGrid(
                columns = GridCells.Fixed(4),
                modifier = Modifier
                    .padding(scale(NewDimens.dp12.dp))
                    .width(rowWidth)
                    .align(Alignment.CenterHorizontally),
                state = gridState,
                contentPadding = PaddingValues(start = 0.dp, top = scale(NewDimens.dp48.dp), end = 0.dp, bottom = scale(NewDimens.dp20.dp)),
                verticalArrangement = Arrangement.spacedBy(scale(NewDimens.dp16.dp)),
                horizontalArrangement = Arrangement.spacedBy(horizontalSpacing),
                userScrollEnabled = false
            ){
                // Items are addressed by index into the avatars list read in this composition, so
                // each item's remembered state is tied to its position, not to the avatar id.
                items(avatars.size) { index ->
                    val avatar = avatars[index]
                        // Set by onFocusChanged and read by dropShadowIfFocused, so only the
                        // focused avatar draws a shadow.
                        var avatarIsFocused by remember { mutableStateOf(false) }
                        val focusRequester = remember {
                            FocusRequester()
                        }
                    // When selectedAvatarId is null, or matches no avatar id, no item gets the
                    // selection border.
                    val isSelected = avatar.id == selectedAvatarId
                    Box(
                        modifier = Modifier
                            .size(iconSize)
                            .dropShadowIfFocused(avatarIsFocused, CircleShape)
                            .onFocusChanged { avatarIsFocused = it.isFocused }
                            .runIf(isSelected) {
                                // The border is drawn at the box edge. The image below is inset by
                                // padding, so the ring does not cover the picture.
                                border(
                                    BorderStroke(NewDimens.dp2.dp, MaterialTheme.colors.primary),
                                    CircleShape
                                )
                            }
                            .onDpadKeyWithHold(onEnterClick = {
                                onAvatarSelected(avatar)
                                true
                            })
                            .focusRequester(focusRequester)
                            .focusable()
                    ) {
                        // The painter loads avatar.imageUrl asynchronously and is remembered per
                        // request, so it is not rebuilt on every recomposition.
                        val avatarImage = rememberAsyncImagePainter(
                            ImageRequest.Builder(LocalContext.current)
                                .data(data = avatar.imageUrl)
                                .build()
                        )
                        Image(
                            painter = avatarImage,
                            contentDescription = null,
                            modifier = Modifier
                                .padding(scale(NewDimens.dp4.dp))
                                .fillMaxSize()
                                .clip(CircleShape)
                        )
                    }
                    // Фокусируемся на первом элементе
                    LaunchedEffect(Unit) {
                        // This effect runs each time an item enters composition, but only the
                        // first avatar takes the initial focus, and only once. An empty list
                        // leaves nothing focused.
                        if (index == 0 && !initialFocusRequested) {
                            // The request goes through this item's own FocusRequester, which is
                            // attached to the box before focusable().
                            focusRequester.requestFocus()
                            // The flag is set after the request, so no later item composition
                            // repeats the request.
                            initialFocusRequested = true
                        }
                    }
                }
            }
        }
    }
}

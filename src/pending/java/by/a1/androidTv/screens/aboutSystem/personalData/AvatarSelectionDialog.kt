/*
 * Shows a full-screen dialog that lists the avatars from SelectAvatarDialogViewModel in a
 * four-column grid for remote-control navigation. It collects the view model's avatar list and
 * error flows as Compose state, so each emission recomposes the grid and the error message. Each
 * cell is a focusable circular image that grows when focused, has a border when its id equals
 * currentAvatarId, and passes its AvatarItem to onAvatarSelected from its key callback. Focus
 * moves to the first cell once per dialog, through a flag that all cells share.
 */
package by.a1.androidTv.screens.aboutSystem.personalData

import android.widget.ImageView
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.Image
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.border
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import by.a1.androidTv.R
import by.a1.androidTv.screens.base.ErrorMessage
import by.a1.common.composable.dimenPadding
import by.a1.common.composable.dimenPaddingValues
import by.a1.common.composable.onKeyEvent
import by.a1.androidTv.screens.base.views.FullScreenDialog
import by.a1.androidTv.screens.main.horizontalPaddingBetweenCards
import by.a1.common.composable.Dimens
import by.a1.common.users.profiles.items.AvatarItem
import by.a1.common.utils.runIf
import by.a1.common.viewmodels.SelectAvatarDialogViewModel
import coil.compose.rememberAsyncImagePainter
import coil.request.ImageRequest

/**
 * Cell edge in dp. The same number is passed as width and height when each avatar image URL is
 * built, and it feeds the fixed grid width below.
 */
private const val avatarDialogImageSize = 70
/**
 * Used as the fixed column count and in the grid width sum, so changing it resizes the grid to
 * keep each column at the cell size.
 */
private const val gridColumnsCount = 4

/**
 * Selecting an avatar only calls onAvatarSelected and never onDismiss, so closing the dialog after
 * a choice is up to the caller.
 */
@Composable
fun AvatarSelectionDialog(
    currentAvatarId: String?,
    onAvatarSelected: (chosenAvatar: AvatarItem) -> Unit,
    onDismiss: () -> Unit
) {
    val horizontalWrappingGridState = rememberLazyGridState()
    // The factory lambda runs only when the ViewModelStoreOwner has no instance yet, so the same
    // view model and its loaded list survive recomposition.
    val viewModel: SelectAvatarDialogViewModel = viewModel { SelectAvatarDialogViewModel() }
    // collectAsState() without an initial value compiles only for a StateFlow, so a list is
    // available on the first composition.
    val avatarsList by viewModel.avatars.collectAsState()
    // With null as the initial value, no error is shown until avatarsError emits.
    val error by viewModel.avatarsError.collectAsState(null)
    FullScreenDialog(isScreenSettings = true, onDismiss = onDismiss) {
        Column(
            modifier = Modifier
                .fillMaxWidth(0.7f)
                .dimenPadding(horizontal = R.dimen.margin_giant)
                .align(Alignment.Center),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            ErrorMessage(error)
            // Fixed width of four 70 dp cells and the three gaps between them. For example, a
            // 10 dp gap gives 4 * 70 + 3 * 10 = 310 dp. The gap is truncated to whole dp before
            // the sum. The grid adds its horizontal content padding on both sides.
            var cardsWidth by remember { mutableIntStateOf(gridColumnsCount * avatarDialogImageSize + (gridColumnsCount - 1) * horizontalPaddingBetweenCards.value.toInt()) }
            // Held outside the grid so that it outlives disposed items. When the first row scrolls
            // away and back, its LaunchedEffect runs again, but it finds the flag set and leaves
            // focus where the user moved it.
            var initialFocusRequested by remember { mutableStateOf(false) }
            // Focused cells scale to 1.15 in graphicsLayer, which draws past the 70 dp slot
            // without changing layout. 70 * 1.15 = 80.5 dp, so about 5.25 dp spills past each
            // side, into the horizontal content padding at the grid edges.
            LazyVerticalGrid(
                columns = GridCells.Fixed(gridColumnsCount),
                modifier = Modifier
                    .dimenPadding(R.dimen.margin_small_and_quarter)
                    .width(cardsWidth.dp + dimensionResource(id = R.dimen.default_item_padding_and_quarter) * 2)
                    .align(Alignment.CenterHorizontally),
                state = horizontalWrappingGridState,
                contentPadding = dimenPaddingValues(
                    vertical = R.dimen.margin_giant,
                    horizontal = R.dimen.default_item_padding_and_quarter
                ),
                verticalArrangement = Arrangement.spacedBy(dimensionResource(id = R.dimen.default_item_padding)),
                horizontalArrangement = Arrangement.spacedBy(horizontalPaddingBetweenCards)
            ) {
                // Items are addressed by index so that the first-focus check below can test index
                // 0. An empty list composes no cells and requests no focus.
                items(avatarsList.size) { index ->
                    val avatarItem = avatarsList[index]
                    var hasFocus by remember { mutableStateOf(false) }
                    val scale by animateFloatAsState(if (hasFocus) 1.15f else 1f, label = "")
                    val focusRequester = remember { FocusRequester() }

                    // onFocusChanged and focusRequester sit before focusable, so they observe and
                    // target the focus node that focusable adds. Placed after it, they would not
                    // see that node.
                    Box(
                        modifier = Modifier
                            .size(avatarDialogImageSize.dp)
                            .graphicsLayer {
                                scaleX = scale
                                scaleY = scale
                            }
                            .onFocusChanged { focusState -> hasFocus = focusState.hasFocus }
                            // The currently chosen avatar gets a circular border
                            .runIf(avatarItem.id == currentAvatarId) {
                                border(
                                    BorderStroke(Dimens.defaultBorderStrokeWidth, MaterialTheme.colors.primary),
                                    CircleShape
                                )
                            }
                            .onKeyEvent(
                                onKeyCallback = {
                                    onAvatarSelected(avatarItem)
                                    true
                                }
                            )
                            .focusRequester(focusRequester)
                            .focusable()

                    ) {
                        // The image is inset by margin_micro and clipped to a circle, so the
                        // border drawn on the Box's outer edge stays clear of it.
                        Image(
                            painter = rememberAsyncImagePainter(
                                ImageRequest.Builder(LocalContext.current)
                                    .data(
                                        avatarItem.image.getImageUrl(imageWidth = avatarDialogImageSize, imageHeight = avatarDialogImageSize, scaleType = ImageView.ScaleType.CENTER_CROP)
                                    ).build()
                            ),
                            contentDescription = null,
                            modifier = Modifier
                                .dimenPadding(R.dimen.margin_micro)
                                .fillMaxSize()
                                .clip(CircleShape)
                        )
                    }
                    // The first avatar takes the initial focus
                    LaunchedEffect(Unit) {
                        // LaunchedEffect(Unit) runs each time a cell enters composition. If the
                        // list arrives after the dialog opens, the first cell still takes focus
                        // when it is first composed.
                        if (index == 0 && !initialFocusRequested) {
                            focusRequester.requestFocus()
                            initialFocusRequested = true
                        }
                    }
                }
            }
        }
    }
}

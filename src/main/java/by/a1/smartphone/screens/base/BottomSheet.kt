/*
 * Provides a modal bottom sheet wrapper and a selectable row to place inside it. BottomSheet
 * passes the caller's screen content to ModalBottomSheetLayout and builds the sheet as a gradient
 * column: a fixed-height header with an optional one-line title and a close icon, then the
 * caller's sheetContent. Whether the sheet is shown is held in the ModalBottomSheetState, and the
 * close icon hides the sheet through that same state. ItemBottomSheet draws one option row with a
 * check mark when it is selected and leaves click handling to the caller.
 */
package by.a1.smartphone.screens.base

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.MaterialTheme
import androidx.compose.material.ModalBottomSheetLayout
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.Text
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import by.a1.common.composable.Dimens
import by.a1.smartphone.R
import kotlinx.coroutines.launch

/**
 * The default state starts hidden and is created inside this call, so a caller that wants to open
 * the sheet must pass its own state and call show on it.
 */
@Composable
fun BottomSheet(
    modifier: Modifier = Modifier,
    state: ModalBottomSheetState = rememberModalBottomSheetState(ModalBottomSheetValue.Hidden),
    sheetContent: @Composable ColumnScope.() -> Unit,
    content: @Composable () -> Unit,
    bottomSheetTitle: String = ""
) {
    // The scope is tied to this composition, and hide is a suspend call, so it cannot run directly
    // in the click lambda; a running hide is cancelled if the sheet leaves composition.
    val coroutineScope = rememberCoroutineScope()
    val transparent = Color.Transparent
    // Color.Transparent is black with zero alpha, so this copy is black at 32% opacity, which dims
    // the content behind the open sheet.
    val scrim = Color.Transparent.copy(alpha = 0.32f)

    ModalBottomSheetLayout(
        sheetContent = {
            Column(
                modifier = Modifier
                    .background(
                        brush = Brush.verticalGradient(
                            colors = listOf(
                                colorResource(id = R.color.background_gradient_first_v3),
                                colorResource(id = R.color.background_gradient_second_v3)
                            )
                        )
                    )
                    .fillMaxWidth()
                    .navigationBarsPadding()
            ) {
                // Fixed-height header bar: the title is centered in it and the close icon sits at
                // its end edge, inside the horizontal padding.
                Box(
                    modifier = Modifier
                        .background(color = colorResource(id = R.color.input_background_v3))
                        .height(Dimens.dimen40dp)
                        .fillMaxWidth()
                        .padding(
                            horizontal = Dimens.dimen20dp,
                            vertical = 0.dp
                        )
                ) {
                    // A blank title, including the default empty string or one made only of
                    // spaces, leaves the header showing just the close icon.
                    if (bottomSheetTitle.isNotBlank()) {
                        // The end padding of twice the header padding keeps the centered one-line
                        // title from running under the close icon, and a longer title is cut off
                        // with an ellipsis.
                        Text(
                            text = bottomSheetTitle,
                            modifier = Modifier
                                .align(Alignment.Center)
                                .padding(end = Dimens.dimen20dp * 2),
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1,
                            style = MaterialTheme.typography.body2.copy(
                                color = colorResource(id = R.color.white_v3),
                                fontSize = 18.sp
                            )
                        )
                    }

                    Image(
                        painter = painterResource(id = R.drawable.ic_action_close),
                        contentDescription = null,
                        modifier = Modifier
                            .align(Alignment.CenterEnd)
                            .size(Dimens.dimen18dp)
                            .clickable {
                                coroutineScope.launch { state.hide() }
                            }
                    )
                }

                // Caller content runs in this Column's scope, below the header and above the
                // navigation bar inset.
                sheetContent()
            }
        },
        modifier = modifier,
        sheetState = state,
        sheetBackgroundColor = transparent,
        scrimColor = scrim,
        content = content
    )
}

/**
 * The whole row is the click target, and whether it is selected comes only from isSelected.
 */
@Composable
fun ItemBottomSheet(
    onClick: () -> Unit,
    isSelected: Boolean,
    itemName: String
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(
                onClick = onClick
            ),
        horizontalArrangement = Arrangement.spacedBy(Dimens.dimen20dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The check slot keeps its size when empty, so item names line up whether or not a row is
        // selected.
        Box(
            modifier = Modifier
                .size(Dimens.dimen20dp),
            contentAlignment = Alignment.Center
        ) {
            if (isSelected) {
                Image(
                    painter = painterResource(id = R.drawable.ic_check),
                    contentDescription = null,
                    modifier = Modifier
                        .size(Dimens.dimen20dp)
                )
            }
        }

        Text(
            text = itemName,
            style = MaterialTheme.typography.body2.copy(
                color = colorResource(id = R.color.white_v3)
            )
        )
    }
}

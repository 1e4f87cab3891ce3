/*
 * Shows the player's options menu as a full-width modal bottom sheet driven by a nullable
 * PlayerOptionsState, where null means no sheet. PlayerOptionsBottomSheet ties the sheet's
 * visibility to that state, and PlayerOptionsContent reads the state's variant to pick the header
 * title, whether a back arrow appears, which back handler it uses, and which of three bodies to
 * draw. The three bodies are a grid of icon rows, a radio list, or a quality radio list with an
 * optional auto entry on top. Taps go straight to the callbacks carried by each option or by
 * actions, and the sheet keeps no selection of its own: a radio dot moves only when a new state
 * with changed isSelected values arrives.
 */
package by.a1.smartphone.screens.playerNew.components.options

import android.content.res.Configuration
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.RadioButton
import androidx.compose.material3.RadioButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import by.a1.common.composable.Dimens
import by.a1.smartphone.R
import by.a1.smartphone.screens.playerNew.components.ImmersiveForDialogWindow
import by.a1.smartphone.screens.playerNew.components.PlayerColors

@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun PlayerOptionsBottomSheet(
    modifier: Modifier = Modifier,
    state: PlayerOptionsState? = null,
    actions: PlayerOptionsActions = PlayerOptionsActions()
) {
    // With skipPartiallyExpanded set, show() takes the sheet straight to full height with no
    // half-open stop in between.
    val sheetState = rememberModalBottomSheetState(
        skipPartiallyExpanded = true
    )

    // Keyed on state, so the effect restarts each time a state that is not equal to the last one
    // arrives: show() for a non-null state, hide() for null.
    LaunchedEffect(state) {
        if (state != null) sheetState.show() else sheetState.hide()
    }

    // The return comes after the effect is registered, so the effect still runs for a null state.
    // Past this point state is smart-cast to non-null for the sheet content.
    if (state == null) return

    // Zero corner radius, a black container, no drag handle and zero content insets make the sheet
    // run edge to edge. A swipe down or a tap outside reports through actions.onClose, the same
    // callback as the header's close button.
    ModalBottomSheet(
        onDismissRequest = actions.onClose,
        modifier = modifier,
        sheetState = sheetState,
        shape = RoundedCornerShape(0.dp),
        containerColor = Color.Black,
        contentColor = PlayerColors.white,
        dragHandle = null,
        contentWindowInsets = { WindowInsets(0, 0, 0, 0) },
    ) {
        // Composed inside the sheet content, so it runs within the sheet's own window rather than
        // the screen behind it.
        ImmersiveForDialogWindow()
        PlayerOptionsContent(
            state = state,
            actions = actions
        )
    }
}

@Composable
private fun PlayerOptionsContent(
    state: PlayerOptionsState,
    actions: PlayerOptionsActions
) {
    // These three when expressions have no else branch, so they must cover every variant of the
    // state, and a new variant will not compile until each of them handles it.
    val title =
        when (state) {
            is PlayerOptionsState.GridOptions -> state.title
            is PlayerOptionsState.SelectableOptions -> state.title
            is PlayerOptionsState.QualityOptions -> state.title
        }
    // Only the grid level hides the back arrow; the selectable and quality variants are the levels
    // that get one.
    val showBackButton =
        when (state) {
            is PlayerOptionsState.GridOptions -> false
            is PlayerOptionsState.SelectableOptions -> true
            is PlayerOptionsState.QualityOptions -> true
        }
    val onClose = actions.onClose
    // The two sub-level variants take their back handler from the state itself, not from actions.
    // For the grid, the value is passed on but the header shows no back button for it.
    val onBack =
        when (state) {
            is PlayerOptionsState.GridOptions -> actions.onBack
            is PlayerOptionsState.SelectableOptions -> state.onBack
            is PlayerOptionsState.QualityOptions -> state.onBack
        }
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Close always maps to actions.onClose, whichever variant is shown.
        PlayerOptionsHeader(
            title = title,
            showBackButton = showBackButton,
            onClick = onClose,
            onBack = onBack,
        )

        // The gradient sits only behind the option body; the header above has its own solid
        // background.
        Column(
            modifier =
                Modifier.background(
                    Brush.verticalGradient(
                        listOf(
                            colorResource(id = R.color.background_gradient_first_v3),
                            colorResource(id = R.color.background_gradient_second_v3),
                        ),
                    ),
                ),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            when (state) {
                is PlayerOptionsState.GridOptions -> {
                    GridOptionsContent(options = state.options)
                }
                is PlayerOptionsState.SelectableOptions -> {
                    SelectableOptionsContent(options = state.options)
                }

                is PlayerOptionsState.QualityOptions -> {
                    // The auto option travels separately from the list so it can be placed first,
                    // or left out when it is null.
                    QualityOptionsContent(options = state.options, autoOption = state.autoOption)
                }
            }
            // Bottom gap inside the gradient, so the gradient also covers the space below the last
            // row.
            Spacer(modifier = Modifier.height(16.dp))
        }
    }
}

@Composable
private fun PlayerOptionsHeader(
    title: String,
    showBackButton: Boolean,
    onClick: () -> Unit,
    onBack: () -> Unit,
) {
    // The icons are 18dp, drawn inside 32dp buttons, so each tap target is larger than its glyph.
    val iconSize = Dimens.dimen18dp
    val iconButtonSize = Dimens.dimen32dp
    // The title is centered on the whole 40dp row, not between the buttons, so its position does
    // not shift when the back arrow appears or goes away.
    Box(
        modifier =
            Modifier
                .fillMaxWidth()
                .height(Dimens.dimen40dp)
                .background(
                    color = colorResource(R.color.input_background_v3)
                )
                .padding(horizontal = Dimens.dimen20dp, vertical = 4.dp),
        contentAlignment = Alignment.TopStart,
    ) {
        if (showBackButton) {
            IconButton(
                onClick = onBack,
                modifier =
                    Modifier
                        .size(iconButtonSize)
                        .align(Alignment.CenterStart),
            ) {
                // The arrow asset points right, so it is mirrored to act as a back arrow
                Icon(
                    painter = painterResource(id = R.drawable.right_bracket_arrow),
                    contentDescription = "Back",
                    modifier =
                        Modifier
                            .size(iconSize)
                            .graphicsLayer {
                                rotationY = 180f
                            },
                    tint = colorResource(id = R.color.light_purple_v3),
                )
            }
        }
        Text(
            text = title,
            modifier = Modifier.align(Alignment.Center),
            color = Color.White,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style =
                MaterialTheme.typography.body2.copy(
                    color = PlayerColors.white,
                    fontSize = 18.sp,
                ),
        )
        // The close button is drawn at the end for every variant; only the back button depends on
        // showBackButton.
        IconButton(
            onClick = onClick,
            modifier =
                Modifier
                    .size(iconButtonSize)
                    .align(Alignment.CenterEnd),
        ) {
            Icon(
                painter = painterResource(id = R.drawable.ic_action_close),
                contentDescription = "Close",
                modifier = Modifier.size(iconSize),
                tint = colorResource(id = R.color.light_purple_v3),
            )
        }
    }
}

@Composable
private fun GridOptionsContent(options: List<PlayerOption.GridOption>) {
    // Any orientation other than landscape, including undefined, counts as portrait here. Portrait
    // gives one column and landscape gives two; for example, 5 options in landscape fill 3 rows,
    // and the last row holds one item.
    val newOrientationIsPortrait = LocalConfiguration.current.orientation != Configuration.ORIENTATION_LANDSCAPE
    // Height is capped at 400dp; longer content scrolls inside the grid instead of stretching the
    // sheet.
    LazyVerticalGrid(
        columns = GridCells.Fixed(if (newOrientationIsPortrait) 1 else 2),
        modifier = Modifier.heightIn(max = 400.dp),
        verticalArrangement = Arrangement.spacedBy(Dimens.dimen10dp),
        horizontalArrangement = Arrangement.spacedBy(Dimens.dimen10dp),
    ) {
        // No key is given, so items are identified by their position in the list.
        items(options) { option ->
            GridOptionItem(option)
        }
    }
}

@Composable
private fun GridOptionItem(option: PlayerOption.GridOption) {
    // clickable comes before padding, so the padding is inside the tap area. The 40dp is a minimum
    // height, which lets a row with a subtitle grow taller.
    Row(
        modifier =
            Modifier
                .fillMaxWidth()
                .heightIn(min = Dimens.dimen40dp)
                .clickable { option.onClick() }
                .padding(vertical = Dimens.dimen10dp, horizontal = Dimens.dimen16dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // An image vector takes precedence over a resource id. When neither is set, a 24dp spacer
        // holds the icon's place, so every title starts at the same x position.
        when {
            option.icon != null -> {
                Icon(
                    imageVector = option.icon,
                    contentDescription = option.title,
                    modifier = Modifier.size(Dimens.dimen24dp),
                    tint = PlayerColors.white,
                )
            }
            option.iconRes != null -> {
                Icon(
                    painter = painterResource(id = option.iconRes),
                    contentDescription = option.title,
                    modifier = Modifier.size(Dimens.dimen24dp),
                    tint = PlayerColors.white,
                )
            }
            else -> {
                Spacer(Modifier.size(Dimens.dimen24dp))
            }
        }
        Spacer(modifier = Modifier.width(Dimens.dimen10dp))
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = option.title,
                style =
                    MaterialTheme.typography.body2.copy(
                        color = PlayerColors.white,
                        fontSize = 14.sp,
                    ),
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )

            // The subtitle line is added only when it is non-null, so rows without one keep a
            // single line.
            option.subtitle?.let { subtitle ->
                Text(
                    text = subtitle,
                    style =
                        MaterialTheme.typography.body2.copy(
                            color = colorResource(id = R.color.light_purple_v3),
                            fontSize = 14.sp,
                        ),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
            }
        }
    }
}

@Composable
private fun SelectableOptionsContent(options: List<PlayerOption.SelectableOption>) {
    // The same 400dp cap as the grid; past it the list scrolls.
    LazyColumn(
        modifier = Modifier.heightIn(max = 400.dp),
        verticalArrangement = Arrangement.spacedBy(Dimens.dimen10dp)
    ) {
        items(options) { option ->
            SelectableOptionItem(option)
        }
    }
}

@Composable
private fun SelectableOptionItem(option: PlayerOption.SelectableOption) {
    // Rows here have a fixed 40dp height, unlike the grid rows, which have only a minimum height.
    Row(
        modifier =
            Modifier
                .fillMaxWidth()
                .height(Dimens.dimen40dp)
                .clickable { option.onClick() }
                .padding(horizontal = Dimens.dimen16dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The radio button calls the same option.onClick as the row, so a tap on either fires it
        // once. The dot reflects option.isSelected, so it changes only when the caller supplies
        // updated options.
        RadioButton(
            selected = option.isSelected,
            onClick = { option.onClick() },
            colors =
                RadioButtonDefaults.colors(
                    selectedColor = PlayerColors.action,
                    unselectedColor = colorResource(id = R.color.disable_v3),
                ),
        )
        Spacer(modifier = Modifier.width(Dimens.dimen10dp))
        Text(
            text = option.title,
            modifier = Modifier.weight(1f),
            style =
                MaterialTheme.typography.body2.copy(
                    color = PlayerColors.white,
                    fontSize = 14.sp,
                ),
        )
    }
}

/**
 * Renders the quality choices as one lazy list, with the auto option as the first row when
 * present. The same 400dp cap and 10dp spacing as the selectable list apply.
 */
@Composable
private fun QualityOptionsContent(options: List<PlayerOption.QualityOption>, autoOption: PlayerOption.QualityOption?) {

    LazyColumn(
        modifier = Modifier.heightIn(max = 400.dp),
        verticalArrangement = Arrangement.spacedBy(Dimens.dimen10dp)
    ) {
        // A non-null autoOption becomes its own item ahead of the list; when it is null, only
        // options are shown.
        autoOption?.let { option ->
            item {
                QualityOptionItem(option)
            }
        }

        items(options) { option ->
            QualityOptionItem(option)
        }
    }
}

@Composable
private fun QualityOptionItem(option: PlayerOption.QualityOption) {
    // Same row layout and radio behaviour as SelectableOptionItem, applied to quality options; the
    // tap calls option.onClick and selection comes only from option.isSelected.
    Row(
        modifier =
            Modifier
                .fillMaxWidth()
                .height(Dimens.dimen40dp)
                .clickable { option.onClick() }
                .padding(horizontal = Dimens.dimen16dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        RadioButton(
            selected = option.isSelected,
            onClick = { option.onClick() },
            colors =
                RadioButtonDefaults.colors(
                    selectedColor = PlayerColors.action,
                    unselectedColor = colorResource(id = R.color.disable_v3),
                ),
        )
        Spacer(modifier = Modifier.width(Dimens.dimen10dp))
        Text(
            text = option.title,
            modifier = Modifier.weight(1f),
            style =
                MaterialTheme.typography.body2.copy(
                    color = PlayerColors.white,
                    fontSize = 14.sp,
                ),
        )
    }
}

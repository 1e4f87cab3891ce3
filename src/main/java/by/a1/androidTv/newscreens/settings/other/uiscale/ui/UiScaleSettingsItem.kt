/*
 * Draws a titled row of UI scale coefficient chips inside a TV focus section and connects it to
 * UiScaleSettingsViewModel. State is read from the view model's state flow. The selected index, or
 * else the last focused one, decides where the row scrolls. Each focus change in the row goes back
 * through selectIndex, so the chips' looks come entirely from the state that returns.
 */
package by.a1.androidTv.newscreens.settings.other.uiscale.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.tv.material3.MaterialTheme

import by.a1.androidTv.R
import by.a1.androidTv.newscreens.base.SectionTitle
import by.a1.androidTv.newscreens.focussystem.helper.TvFocusScope
import by.a1.androidTv.newscreens.focussystem.helper.focusableTvFocusSection
import by.a1.androidTv.newscreens.focussystem.ui.TvFocusableRow
import by.a1.androidTv.newscreens.settings.other.uiscale.data.UiScaleData
import by.a1.androidTv.newscreens.settings.other.uiscale.viewmodel.UiScaleSettingsViewModel
import by.a1.androidTv.screens.base.outlineShadow
import by.a1.uikit.helper.NewDimens
import by.a1.uikit.helper.scale
import by.a1.uikit.theme.paletteLowA
import by.a1.uikit.theme.paletteLowY0
import by.a1.uikit.view.chip.NewChip

/**
 * The caller supplies itemKey with the index first, while the row's key lambda gives the item
 * first, so the call below swaps the order and turns the result into a String. The cast to
 * UiScaleData holds only because the row is fed uiScaleDataList.
 */
@Composable
fun UiScaleSettingsItem(
    viewModel: UiScaleSettingsViewModel,
    focusScope: TvFocusScope,
    sectionKey: String,
    bottomPadding: Float,
    itemKey: (index: Int, uiScaleData: UiScaleData) -> Any,
) {
    val itemText = stringResource(R.string.E2)
    // Each new state emission recomposes this function, and collection is tied to the lifecycle.
    val state by viewModel.state.collectAsStateWithLifecycle()
    val lastFocusedCoefficientIndex = state.lastFocusedCoefficientIndex
    // For a list whose second entry is selected, selectedIndex is 1. With nothing selected,
    // indexOfFirst gives -1, takeIf turns that into null, and lastFocusedCoefficientIndex is used.
    // An empty list with default state gives 0, which getOrNull maps to null.
    val uiScaleDataList = state.uiScaleDataList
    // The selected item wins; otherwise fall back to the last focused one
    val selectedIndex = uiScaleDataList
        .indexOfFirst { it.isSelected }
        .takeIf { it >= 0 }
        ?: lastFocusedCoefficientIndex
    val selectedCoefficient = uiScaleDataList.getOrNull(selectedIndex)?.coefficient
    // The same shape is used for the outline shadow and the chip, so the two outlines line up.
    val focusedShape = MaterialTheme.shapes.medium

    // The column and the row get the same scope and sectionKey, so both register under one focus
    // section.
    Column(modifier = Modifier.fillMaxWidth().focusableTvFocusSection(
        scope = focusScope,
        sectionKey = sectionKey,
    )) {
        // bottomPadding is a plain Float and is read as dp here.
        SectionTitle(
            modifier = Modifier.padding(bottom = bottomPadding.dp),
            text = itemText
        )

        // Focus changes only forward the index; isSelected comes back through state, so a chip changes
        // only after the view model updates it.
        TvFocusableRow(
            items = uiScaleDataList,
            scope = focusScope,
            scrollToItemIndex = selectedIndex,
            onFocusedItemChanged = { index ->
                viewModel.selectIndex(index)
            },
            sectionKey = sectionKey,
            itemKey = { item, index -> itemKey(index, item as UiScaleData).toString() }
        ) { item, index, isFocused ->
            item as UiScaleData
            // A chip is drawn as focused only when the row reports focus and its index equals the
            // stored lastFocusedCoefficientIndex. Until the view model records the new index, the
            // chip keeps its unfocused look.
            NewChip(
                text = item.coefficient,
                modifier = Modifier
                    .size(NewDimens.chipSize.scale())
                    .outlineShadow(shape = focusedShape, color = Color.White),
                shape = focusedShape,
                focused = isFocused && index == lastFocusedCoefficientIndex,
                selected = item.isSelected,
                background = paletteLowY0,
                focusedBorder = Color.White,
                border = paletteLowA,
                fontWeight = FontWeight.ExtraBold,
            )
        }
    }
}

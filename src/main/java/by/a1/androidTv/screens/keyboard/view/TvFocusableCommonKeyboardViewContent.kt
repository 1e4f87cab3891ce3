/*
 * Lays out keyboard cells as rows of TV-focusable buttons whose widths are scaled by weight. The
 * state groups the cells into rows, and each key's keyCode, clamped to at least 1, is used as its
 * width weight. When fillWidth is set, the heaviest row's total weight divides the free width to
 * give one unit; otherwise the fixed cellWidth is the unit. Each button registers in the shared
 * focus scope and reports focus and clicks back to the state. A button shows as selected only when
 * the state and the focus scope both agree.
 */
package by.a1.androidTv.screens.keyboard.view

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import by.a1.androidTv.newscreens.focussystem.helper.TvFocusScope
import by.a1.androidTv.newscreens.focussystem.helper.tvFocusableItemInSection
import by.a1.androidTv.screens.keyboard.utilities.isMicrophoneKey
import by.a1.uikit.helper.NewDimens

/**
 * invoke needs a BoxWithConstraintsScope because the width calculation reads its maxWidth.
 */
internal class TvFocusableCommonKeyboardViewContent(
    private val state: TvFocusableCommonKeyboardState,
    private val paddingValues: PaddingValues,
    private val fillWidth: Boolean,
    private val cellWidth: Dp,
    private val rowHeight: Dp,
    private val focusScope: TvFocusScope,
) {
    @Composable
    operator fun invoke(
        select: BoxWithConstraintsScope
    ) {
        select.renderKeyboardRows()
    }

    @Composable
    private fun BoxWithConstraintsScope.renderKeyboardRows() {
        val groupedCells = state.groupCellsByColumn()
        val namedSection = state
        // Example: rows with weights [1,1,2] and [1,1] sum to 4 and 2, so maxRowWeight is 4. With
        // no rows the value falls back to 1, so the division below never divides by zero.
        val maxRowWeight = groupedCells.values.maxOfOrNull { row ->
            row.sumOf { cell -> cell.key.keyCode.coerceAtLeast(1) }
        } ?: 1
        // Left and right are resolved for the current layout direction, so RTL swaps them. The sum
        // is subtracted because the Column's padding takes up that width.
        val horizontalPadding =
            paddingValues.calculateLeftPadding(LocalLayoutDirection.current) +
                paddingValues.calculateRightPadding(LocalLayoutDirection.current)
        // When filling the width, one weight unit gets an equal share of the widest row.
        val unitWidth = if (fillWidth) {
            (maxWidth - horizontalPadding).coerceAtLeast(0.dp) / maxRowWeight
        } else {
            // Example: with maxWidth 400dp and padding 16+16, the unit is 368/4 = 92dp, and a key
            // with weight 2 is 184dp wide.
            cellWidth
        }

        Column(
            modifier = Modifier.padding(paddingValues),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // Rows are drawn in the iteration order of the grouped map's values.
            groupedCells.values.forEach { keyboardRow ->
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(rowHeight),
                    horizontalArrangement = Arrangement.spacedBy(NewDimens.dp0.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // A key can take focus only if it is not blocked. While the state is editable,
                    // only the microphone key stays focusable.
                    keyboardRow.forEach { cell ->
                        val tvReadableKey =
                            !cell.key.isBlocked() && (!namedSection.isEditable || cell.key.isMicrophoneKey())
                        // Both checks must pass, so a stale focus index in the state alone does
                        // not highlight a key.
                        val selected = namedSection.isFocusedIndex(cell.globalIndex) &&
                            focusScope.isFocusedItem(cell.sectionKey, cell.itemKey)

                        // onClick ignores its argument and reports the cell's sectionKey and
                        // itemIndex.
                        CommonKeyboardButton(
                            modifier = Modifier.tvFocusableItemInSection(
                                scope = focusScope,
                                sectionKey = cell.sectionKey,
                                itemKey = cell.itemKey,
                                itemIndex = cell.itemIndex,
                                hasFocus = tvReadableKey,
                                onFocus = { namedSection.focusCell(cell) },
                            ),
                            width = unitWidth * cell.key.keyCode.coerceAtLeast(1),
                            height = rowHeight,
                            key = cell.key,
                            isUpperCase = namedSection.isNavigable,
                            isSelected = selected,
                            isInactive = namedSection.isEditable,
                            onClick = { _ -> namedSection.clickCell(cell.sectionKey, cell.itemIndex) },
                        )
                    }
                }
            }
        }
    }
}

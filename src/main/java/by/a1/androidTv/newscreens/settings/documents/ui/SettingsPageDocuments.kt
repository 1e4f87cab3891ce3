/*
 * Shows the documents settings page as a three-column grid of tiles sized so every row fits on the
 * screen, and opens a QR dialog for the chosen tile. The grid takes focus as a whole. A single
 * currentIndex marks the highlighted tile, and the D-pad callbacks move it by one column or by
 * three (one row) instead of moving focus between tiles. Enter copies the tile at currentIndex
 * into selectedItem and shows the dialog, and dismissing it clears both. SettingsPageDocumentsItem
 * only draws the highlight it is given.
 */
package by.a1.androidTv.newscreens.settings.documents.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Text

import by.a1.androidTv.newscreens.base.SectionTitle
import by.a1.androidTv.newscreens.dialogs.QrDialog
import by.a1.androidTv.newscreens.helper.image.ResourcePainterType
import by.a1.androidTv.newscreens.helper.image.rememberSafePainterResource
import by.a1.androidTv.newscreens.settings.documents.data.SettingsDocumentsItemData
import by.a1.androidTv.newscreens.settings.documents.viewmodel.SettingsDocumentsViewModel
import by.a1.androidTv.screens.base.borderIfFocused
import by.a1.androidTv.screens.base.onDpadKeyWithHold
import by.a1.androidTv.screens.base.outlineShadow
import by.a1.uikit.helper.NewDimens

import kotlin.math.ceil

@Composable
fun SettingsPageDocuments(focusRequester: FocusRequester) {
    // The factory builds the view model with no arguments, and viewModel() keeps one instance per
    // owner across recompositions.
    val viewModel: SettingsDocumentsViewModel = viewModel(
        factory = viewModelFactory {
            initializer { //viewmodel initialization
                SettingsDocumentsViewModel()
            }
        }
    )
    // Called on every recomposition rather than remembered, while numberOfRows below is recomputed
    // only when the list size changes.
    val itemsList = viewModel.createItems()
    val horizontalPadding = NewDimens.dp8.dp + NewDimens.dp2.dp
    val topPadding = NewDimens.screenVerticalPadding
    val screenHeightDp = LocalConfiguration.current.screenHeightDp.dp
    // Rounds up so a partly filled last row still counts, for example 7 items give ceil(2.33) = 3
    // rows. itemHeight subtracts twice the top padding, the title height, two outer gaps, one gap
    // between each pair of rows and 2dp from the screen height, then divides by this count.
    val numberOfRows = remember(itemsList.size) {
        ceil(itemsList.size / 3f).toInt()//3 items in a row
    }
    // Row height so that all rows fit on the screen below the title
    val itemHeight = (screenHeightDp - ((topPadding * 2) + NewDimens.sectionTitleHeight + (horizontalPadding * 2) +
            (horizontalPadding * (numberOfRows - 1)) + (NewDimens.dp2.dp))) / numberOfRows
    // Mirrors the grid's own focus, so tiles show the highlight only while the grid is focused,
    // while currentIndex keeps its value when focus leaves.
    var isFocused by remember { mutableStateOf(false) }
    var qrDialogVisibility by remember { mutableStateOf(false) }
    var selectedItem by remember { mutableStateOf<SettingsDocumentsItemData?>(null) }
    // Row-major position of the highlighted tile: row is currentIndex / 3 and column is
    // currentIndex % 3.
    var currentIndex by remember { mutableIntStateOf(0) }
    Box(
        modifier = Modifier
            .testTag("settings_documents_page")
            .fillMaxSize()
    ) {
        Column(
            verticalArrangement = Arrangement.spacedBy(horizontalPadding)
        ) {
            SectionTitle(
                modifier = Modifier.padding(bottom = NewDimens.dp8.dp),
                text = stringResource(by.a1.androidTv.R.string.v2)
            )
            // Scrolling is disabled, so every tile must fit inside the computed itemHeight; the
            // grid is never scrolled to reach currentIndex.
            LazyVerticalGrid(
                columns = GridCells.Fixed(3),
                modifier = Modifier
                    .focusRequester(focusRequester)
                    .onFocusChanged { isFocused = it.isFocused }
                    .onDpadKeyWithHold(
                        onUpClick = {
                            if (currentIndex - 3 >= 0) {
                                // For example index 4 moves to 1, while on the first row (indices
                                // 0 to 2) the callback returns false instead of true.
                                currentIndex -= 3
                                true
                            } else {
                                false
                            }
                        },
                        onDownClick = {
                            if (currentIndex + 3 < itemsList.size) {
                                // Moves down only when a tile exists three places later, yet
                                // always returns true. With 7 items, index 3 moves to 6 and index
                                // 4 stays.
                                currentIndex += 3
                            }
                            true
                        },
                        onLeftClick = {
                            if (currentIndex % 3 == 0) {
                                // In the first column Left returns false and leaves currentIndex
                                // unchanged.
                                false
                            } else {
                                currentIndex = currentIndex - 1
                                true
                            }
                        },
                        onRightClick = {
                            if (currentIndex % 3 != 2 && currentIndex + 1 < itemsList.size) {
                                // Stops at the third column or at the last item. With 7 items,
                                // index 6 stays because 7 is not below the size.
                                currentIndex = currentIndex + 1
                            }
                            true
                        },
                        onEnterClick = {
                            selectedItem = itemsList[currentIndex]
                            qrDialogVisibility = true
                            true
                        }
                    ),
                contentPadding = PaddingValues(bottom = NewDimens.dp48Alias.dp),
                verticalArrangement = Arrangement.spacedBy(horizontalPadding),
                horizontalArrangement = Arrangement.spacedBy(horizontalPadding),
                userScrollEnabled = false
            ) {
                itemsIndexed(
                    items = itemsList,
                    key = { _, item -> item.id },
                ) { index, item ->
                    SettingsPageDocumentsItem(
                        modifier = Modifier
                            .height(itemHeight)
                            .fillMaxWidth(),
                        data = item,
                        isHighlighted = isFocused && (index == currentIndex)
                    )
                }
            }
        }
        if (qrDialogVisibility) {
            // Copied into a local because a delegated var cannot be smart-cast to non-null.
            val item = selectedItem
            if (item != null) {
                QrDialog(
                    text = item.text,
                    imageRes = item.img,
                    onDismiss = {
                        qrDialogVisibility = false
                        selectedItem = null
                    }
                )
            }
        }
    }
}

/**
 * Draws one document tile: a square image above up to three centred lines of text, with a border
 * drawn when isHighlighted is true.
 */
@Composable
private fun SettingsPageDocumentsItem(
    modifier: Modifier,
    data: SettingsDocumentsItemData,
    isHighlighted: Boolean
) {
    // BoxWithConstraints exposes the tile's measured width, which sizes the image request below.
    BoxWithConstraints(
        modifier = modifier
            .outlineShadow()
            .borderIfFocused(isHighlighted)
            .focusable(),
        contentAlignment = Alignment.TopCenter
    ) {
        // Equals the drawn image size, because the Image fills 80% of the width with a 1:1 aspect
        // ratio. This value is passed as both width and height to the painter.
        val height = this.maxWidth * 0.8f
        Column(
            modifier = Modifier.padding(
                vertical = NewDimens.dp16.dp,
                horizontal = NewDimens.dp8.dp + NewDimens.dp2.dp
            ),
            verticalArrangement = Arrangement.spacedBy(NewDimens.dp12.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Image(
                painter = rememberSafePainterResource(
                    id = data.img,
                    type = ResourcePainterType.IMAGE,
                    width = height,
                    height = height
                ),
                contentDescription = null,
                modifier = Modifier
                    .fillMaxWidth(0.8f)
                    .aspectRatio(1f)
            )
            // Long names wrap to at most three lines and then end with an ellipsis, keeping the
            // text within the fixed tile height.
            Text(
                text = data.text,
                style = MaterialTheme.typography.bodyLarge,
                textAlign = TextAlign.Center,
                overflow = TextOverflow.Ellipsis,
                maxLines = 3
            )
        }
    }
}

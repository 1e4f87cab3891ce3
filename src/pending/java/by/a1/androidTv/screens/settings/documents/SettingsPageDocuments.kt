/*
 * Shows a settings page that lists documents as a three-column grid of fixed-size cards under an
 * uppercase heading. SettingsPageDocuments takes its list from a SettingsDocumentsViewModel,
 * measures the width it is given, and passes each entry to SettingsPageDocumentsItem. Each card
 * draws an image above up to three lines of centred text inside an outlined box. The gap between
 * columns is worked out from the measured width so the cards spread across the row.
 */
package by.a1.androidTv.screens.settings.documents

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel

import by.a1.androidTv.R
import by.a1.androidTv.screens.base.outlineShadow
import by.a1.common.composable.Dimens

/**
 * Used both as the grid's fixed column count and as the divisor in the column-spacing calculation,
 * so changing it changes both.
 */
private const val COLUMNS_COUNT = 3

@Composable
fun SettingsPageDocuments() {
    // viewModel with a factory lambda runs the lambda only when no model exists yet for the
    // current owner, and returns the same instance on recomposition.
    val model = viewModel { SettingsDocumentsViewModel() }
    val documents = model.documents

    val gridArrangement = Dimens.dimen30dp
    val itemWidth = Dimens.dimen190dp
    val itemHeight = Dimens.dimen210dp
    val contentPadding = Dimens.dimen16dp

    // Gives maxWidth to the spacing calculation. For example, with maxWidth 900dp, three 190dp
    // items take 570dp, and 330dp divided by 3 gives 110dp between columns. Because remember has
    // no key, this value comes from the first measured width only.
    BoxWithConstraints(Modifier.fillMaxWidth()) {
        // Spacing between columns: free width left after the items, divided by the column count
        val horizontalArrangement = remember {
            (maxWidth - itemWidth * COLUMNS_COUNT) / (COLUMNS_COUNT)
        }

        Column {
            Text(
                text = stringResource(R.string.settings_documents).uppercase(),
                style = MaterialTheme.typography.subtitle2.copy(
                    color = colorResource(R.color.light_purple_v3),
                    fontWeight = FontWeight.Normal
                )
            )
            LazyVerticalGrid(
                columns = GridCells.Fixed(COLUMNS_COUNT),
                modifier = Modifier.padding(top = Dimens.dimen2dp),
                contentPadding = PaddingValues(vertical = contentPadding),
                verticalArrangement = Arrangement.spacedBy(gridArrangement),
                horizontalArrangement = Arrangement.spacedBy(horizontalArrangement)
            ) {
                // Keying by id keeps each card's identity when the list changes. Compose lazy
                // grids require these keys to be unique and fail on duplicates.
                itemsIndexed(documents, key = { _, it -> it.id }) { _, item ->
                    SettingsPageDocumentsItem(
                        modifier = Modifier
                            .height(itemHeight)
                            .width(itemWidth),
                        item = item
                    )
                }
            }
        }
    }
}

@Composable
private fun SettingsPageDocumentsItem(modifier: Modifier, item: SettingsDocumentsItem) {
    // The caller's height and width modifier is passed through outlineShadow rather than being
    // applied directly to the Box.
    Box(
        modifier = outlineShadow(modifier),
        contentAlignment = Alignment.TopCenter
    ) {
        Column(
            modifier = Modifier.padding(horizontal = Dimens.dimen10dp, vertical = Dimens.dimen16dp),
            verticalArrangement = Arrangement.spacedBy(Dimens.dimen10dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The null contentDescription leaves the image out of accessibility output, so the
            // text below is what describes the card.
            Image(
                painter = painterResource(item.img),
                contentDescription = null,
                modifier = Modifier.size(Dimens.dimen80dp)
            )
            // Three lines with an ellipsis keep long titles inside the fixed 210dp card height.
            Text(
                text = item.text,
                style = MaterialTheme.typography.subtitle2.copy(
                    color = colorResource(R.color.white_v3),
                    lineHeight = 20.sp
                ),
                textAlign = TextAlign.Center,
                overflow = TextOverflow.Ellipsis,
                maxLines = 3
            )
        }
    }
}

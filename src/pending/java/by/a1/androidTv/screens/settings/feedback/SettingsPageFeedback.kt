/*
 * Renders a settings page with a header card above a three-column grid of feedback entries taken
 * from the feedbacks list of SettingsPageFeedbackViewModel. Each grid cell is drawn by the private
 * item composable, which shows a caption and then, depending on the entry's type, either a large
 * image or a tinted icon beside text. Grid items are keyed by their header, so the order and
 * identity of cells follow the list the view model holds.
 */
package by.a1.androidTv.screens.settings.feedback

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.lifecycle.viewmodel.compose.viewModel
import by.a1.androidTv.R
import by.a1.androidTv.screens.base.outlineShadow
import by.a1.common.composable.Dimens

@Composable
fun SettingsPageFeedback() {
    // The initializer runs only when no view model of this type exists yet for the current owner,
    // so recompositions reuse the same instance and its list.
    val pageModel = viewModel { SettingsPageFeedbackViewModel() }
    val list = pageModel.feedbacks
    Column {
        // The header card spans the full width and grows to fit its two texts, with the outline
        // shadow framing it.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .outlineShadow()
        ) {
            Column(
                modifier = Modifier.padding(
                    horizontal = Dimens.dimen14dp,
                    vertical = Dimens.dimen20dp
                ),
                verticalArrangement = Arrangement.spacedBy(Dimens.dimen16dp),
                horizontalAlignment = Alignment.Start,
            ) {
                // The title uses the h6 style at normal weight, and the message below uses the
                // lighter subtitle style, spaced 16dp apart.
                Text(
                    text = stringResource(R.string.settings_feedback_header_title),
                    style = MaterialTheme.typography.h6.copy(
                        color = colorResource(R.color.white_v3),
                        fontWeight = FontWeight.Normal,
                    )
                )
                Text(
                    text = stringResource(R.string.settings_feedback_header_message),
                    style = MaterialTheme.typography.subtitle2.copy(
                        color = colorResource(R.color.light_purple_v3),
                        fontWeight = FontWeight.ExtraLight,
                    )
                )
            }
        }
        // Three fixed columns fill rows left to right, so five entries give two rows with two
        // cells in the second; scrolling by the user is switched off.
        LazyVerticalGrid(
            modifier = Modifier
                .padding(top = Dimens.dimen20dp)
                .fillMaxWidth(),
            columns = GridCells.Fixed(3),
            contentPadding = PaddingValues(vertical = Dimens.dimen10dp),
            horizontalArrangement = Arrangement.spacedBy(Dimens.dimen10dp),
            userScrollEnabled = false
        ) {
            // Lazy grids reject a key used twice, so every header in the list must be unique; the
            // index is ignored.
            itemsIndexed(list, key = { _, id -> id.header }) { _, item ->
                SettingsFeedBackItem(
                    modifier = Modifier.fillMaxWidth(),
                    item
                )
            }
        }
    }
}

@Composable
private fun SettingsFeedBackItem(modifier: Modifier, item: SettingsFeedbackItem) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(Dimens.dimen10dp),
    ) {
        // Kotlin's uppercase() is locale-invariant, so the caption converts the same way on every
        // device.
        Text(
            text = item.header.uppercase(),
            style = MaterialTheme.typography.subtitle2.copy(
                color = colorResource(R.color.light_purple_v3),
                fontWeight = FontWeight.Normal,
            )
        )
        // Every cell body has the same 100dp height and centres its content, so image and text
        // cells line up in a row.
        Box(
            modifier = Modifier
                .outlineShadow()
                .height(Dimens.dimen100dp)
                .fillMaxWidth(),
            contentAlignment = Alignment.Center,
        ) {
            when (item.type) {
                SettingsFeedbackItemType.IMG -> {
                    // Image entries draw the drawable referenced by img at 80dp with no content
                    // description.
                    Image(
                        modifier = Modifier.size(Dimens.dimen80dp),
                        contentDescription = null,
                        painter = painterResource(id = item.img)
                    )
                }

                SettingsFeedbackItemType.TEXT_WITH_ICON -> {
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(Dimens.dimen2dp),
                        verticalAlignment = Alignment.Top
                    ) {
                        // The icon gets the same action color as the text beside it through a tint
                        // filter, overriding the drawable's own colors.
                        Image(
                            modifier = Modifier.size(Dimens.dimen24dp),
                            contentDescription = null,
                            painter = painterResource(id = item.img),
                            colorFilter = ColorFilter.tint(colorResource(R.color.action_v3))
                        )
                        Text(
                            text = item.text ?: "",
                            style = MaterialTheme.typography.h6.copy(
                                color = colorResource(R.color.action_v3),
                                fontWeight = FontWeight.SemiBold,
                            )
                        )
                    }
                }
            }
        }
    }
}

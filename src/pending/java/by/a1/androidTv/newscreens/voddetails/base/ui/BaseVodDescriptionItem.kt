/*
 * Holds the values the description section of a lazy grid needs and draws it with
 * renderDescription, an extension on LazyGridItemScope that can only be called inside a grid item.
 * It reads viewState.value on each composition, so a new state redraws the text and filters.
 */
package by.a1.androidTv.newscreens.voddetails.base.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp

import by.a1.androidTv.newscreens.focussystem.helper.TvFocusScope
import by.a1.common.content.base.description

class BaseVodDescriptionItem(
    private val padding: Dp,
    private val scope: TvFocusScope,
    private val sectionWidth: Float,
    private val viewState: State<BaseVodDetailsViewState>,
) {
    /**
     * The description is turned to text with toString, and three times padding goes below it.
     */
    @Composable
    fun LazyGridItemScope.renderDescription() {
        BaseVodDescription(
            modifier = Modifier.padding(bottom = padding * 3),
            scope = scope,
            descriptionLabel = stringResource(by.a1.common.R.string.description),
            descriptionText = viewState.value.vodInfo.description.toString(),
            filters = viewState.value.vodInfo.filters,
            width = sectionWidth,
        )
    }
}

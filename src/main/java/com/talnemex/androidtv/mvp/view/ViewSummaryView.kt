/*
 * Renders a viewing summary into a Compose host view: a centred spinner until a state arrives,
 * then a title and one row per item with its name, a duration text and a bar showing the item's
 * share of the total. Each call to renderState replaces the host's whole content, and the
 * constructor calls it with null so the spinner shows first. Colours come from app resources,
 * applied through a dark Material theme.
 */
package com.talnemex.androidtv.mvp.view

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Colors
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.LinearProgressIndicator
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.darkColors
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.talnemex.androidtv.mvp.presenter.ViewSummaryPresenter
import by.a1.common.utils.ViewSummaryState
import com.talnemex.mvp.MvpView
import com.talnemex.androidtv.R

/**
 * Owns no state of its own; whatever was last passed to renderState is what the host view shows.
 */
class ViewSummaryView(private val root: ComposeView) : MvpView<ViewSummaryPresenter>() {
    init {
        renderState(null)
    }

    /**
     * Calls setContent on every invocation, so a new state replaces the previous tree rather than
     * updating part of it; pass null to return to the loading spinner.
     */
    fun renderState(state: ViewSummaryState?) {
        root.setContent {
            // Read outside the theme because it is not a theme slot; it is used only as the
            // progress bar's track colour.
            val progressBackground = Color(resources.getColor(R.color.progress_background))
            MaterialTheme(
                colors = darkColors(
                    primary = Color(resources.getColor(R.color.primary)),
                    onBackground = Color(resources.getColor(R.color.on_background))
                )
            ) {
                if (state == null) {
                    // No state yet: show a loading indicator
                    Box(modifier = Modifier.fillMaxSize()) {
                        CircularProgressIndicator(
                            modifier = Modifier
                                .wrapContentSize()
                                .align(Alignment.Center)
                        )
                    }
                } else {
                    // Keyed on the state object, so the Float conversion of the total is redone
                    // only when a different state is rendered.
                    val totalAmount = remember(state) { derivedStateOf { state.totalAmount.toFloat() } }
                    LazyColumn(modifier = Modifier.fillMaxSize()) {
                        // The string resource id doubles as the title's list key; Compose requires
                        // keys to be unique, so no item may use this id as its nameResId.
                        item(key = R.string.views_summary_title) {
                            Text(text = stringResource(R.string.views_summary_title))
                        }
                        // Each row is keyed by its name resource, so two items sharing a nameResId
                        // would break the list's key uniqueness.
                        items(state.items, key = { it.nameResId }) { item ->
                            Column(
                                modifier = Modifier.padding(
                                    horizontal = dimensionResource(R.dimen.item_padding_horizontal),
                                    vertical = dimensionResource(R.dimen.item_padding_vertical)
                                )
                            ) {
                                Row(verticalAlignment = Alignment.CenterVertically) {
                                    Text(
                                        text = stringResource(item.nameResId),
                                        color = MaterialTheme.colors.textColor(),
                                        style = MaterialTheme.typography.body1
                                    )
                                    // Filling the remaining row width with end alignment pushes
                                    // the duration to the right edge, opposite the name.
                                    Text(
                                        text = item.durationString,
                                        modifier = Modifier.fillMaxWidth(),
                                        color = MaterialTheme.colors.textColor(),
                                        textAlign = TextAlign.End,
                                        style = MaterialTheme.typography.body1
                                    )
                                }
                                // The bar shows the item's fraction of the total: amount 30
                                // against a total of 120 gives 0.25, a quarter-filled bar. A zero
                                // total would divide by zero, so it falls back to an empty bar.
                                val progress = if (totalAmount.value > 0f) {
                                    item.amount / totalAmount.value
                                } else {
                                    0f
                                }
                                // Clipping after fillMaxWidth rounds the bar's corners by 30
                                // percent of its size, giving a thin 6dp pill.
                                LinearProgressIndicator(
                                    progress = progress,
                                    modifier = Modifier
                                        .padding(top = dimensionResource(R.dimen.progress_padding_top))
                                        .fillMaxWidth()
                                        .clip(RoundedCornerShape(30))
                                        .height(6.dp),
                                    color = MaterialTheme.colors.primary,
                                    backgroundColor = progressBackground,
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}

/** The rows' text colour: the theme's colour for text on the background. */
private fun Colors.textColor() = onBackground

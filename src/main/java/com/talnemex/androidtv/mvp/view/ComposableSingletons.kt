/*
 * Holds a composable lazy-list item that draws the view summary title as one full-width,
 * center-aligned text. Its text, padding and styling come from string, dimension and theme values
 * rather than being hard-coded.
 */
package com.talnemex.androidtv.mvp.view

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import com.talnemex.androidtv.R

/**
 * A top-level value, so every lazy-list call that uses it gets the same lambda instance instead of
 * building a new one.
 */
internal val viewSummaryTitleItem: @Composable LazyItemScope.() -> Unit = {
    Text(
        text = stringResource(R.string.view_summary_title),
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .padding(dimensionResource(R.dimen.view_summary_padding)),
        color = MaterialTheme.colors.onSurface,
        textAlign = TextAlign.Center,
        style = MaterialTheme.typography.body1,
    )
}

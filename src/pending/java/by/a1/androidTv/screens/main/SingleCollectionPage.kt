/*
 * Supplies two reusable pieces of grid item content for a lazy grid: a loading indicator and a
 * centred "not found" message. Both are composable lambdas with a LazyGridItemScope receiver, so
 * they can be passed wherever a grid item body is expected.
 */
package by.a1.androidTv.screens.main

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import by.a1.androidTv.R
import by.a1.androidTv.screens.base.Loading

/**
 * Padding comes before height, so the 40 dp height applies to the indicator itself and the item
 * takes 60 dp in total.
 */
internal val originalLoadingContent: @Composable LazyGridItemScope.() -> Unit =
    {
        Loading(
            modifier = Modifier
                .padding(bottom = 20.dp)
                .fillMaxWidth()
                .height(40.dp),
        )
    }

/**
 * The text fills the width so the centre alignment centres it across the cell, and the 20 dp
 * padding then sits inside that width.
 */
internal val originalNoResultContent: @Composable LazyGridItemScope.() -> Unit =
    {
        Text(
            text = stringResource(R.string.not_found),
            modifier = Modifier
                .fillMaxWidth()
                .padding(20.dp),
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.h6,
        )
    }

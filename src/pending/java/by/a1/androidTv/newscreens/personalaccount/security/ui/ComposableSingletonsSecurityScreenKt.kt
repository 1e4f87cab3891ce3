/*
 * Holds two grid-item composable lambdas that each show a SectionTitle built from a string
 * resource, differing only in the resource and the padded side.
 */
package by.a1.androidTv.newscreens.personalaccount.security.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import by.a1.androidTv.R
import by.a1.androidTv.newscreens.base.SectionTitle
import by.a1.uikit.helper.NewDimens

object ComposableSingletonsSecurityScreenKt {
    // Section title with bottom padding
    var lambda1: @Composable LazyGridItemScope.() -> Unit = {
        val title: String = stringResource(
            R.string.c2
        )
        val modifier: Modifier = Modifier.Companion.padding(
            bottom = NewDimens.titleBottomPadding
        )
        SectionTitle(modifier, title)
    }

    // Section title with top padding
    var lambda2: @Composable LazyGridItemScope.() -> Unit = {
        val title: String = stringResource(
            R.string.i1
        )
        val modifier: Modifier = Modifier.Companion.padding(
            top = NewDimens.titleTopPadding
        )
        SectionTitle(modifier, title)
    }
}

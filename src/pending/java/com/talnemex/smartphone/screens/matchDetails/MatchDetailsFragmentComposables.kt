/*
 * Holds composable lambdas as top-level values that each delegate to a wrapper object, so slots
 * such as button labels, icons and top bar actions receive one shared reference. The top bar
 * actions reuse leadingIconContent inside an icon button.
 */
package com.talnemex.smartphone.screens.matchDetails

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

internal val textButtonContent:  @Composable ((RowScope) -> Unit) = { textButtonM3: RowScope -> TextButtonContentLambda.renderTextButton(textButtonM3) }


internal val placeholderContent:  @Composable (() -> Unit) = {
    PlaceholderContentLambda.renderPlaceholder()
}


internal val trailingIconContent:  @Composable (() -> Unit) = {
    TrailingIconContentLambda.renderTrailingIcon()
}


internal val leadingIconContent:  @Composable (() -> Unit) = {
    LeadingIconContentLambda.renderLeadingIcon()
}


internal val topAppBarActions:  @Composable ((RowScope) -> Unit) = { topAppBar: RowScope -> TopAppBarActionsLambda.renderTopAppBar(topAppBar) }

object MatchDetailsFragmentComposables {

    /**
     * Returns the same lambda on each call, and it renders nothing.
     */
    @Composable
    fun getPlaceholderContent(): @Composable () -> Unit = placeholderContent
}

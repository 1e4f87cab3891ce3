/*
 * Defines two composable lambdas with a RowScope receiver that each draw a button label as a
 * single Text, sized to its content and coloured from app resources. They differ only in which
 * string and colour resource ids they read.
 */
package com.talnemex.smartphone.screens.personal.subscriptions

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import resources.AppColors
import resources.StringResources

/**
 * As a top-level value, this one lambda instance is shared by every place that uses it; the label
 * text and colour both come from the outlined-button resource entries.
 */
val outlinedButtonLambda: @Composable (RowScope.() -> Unit) = {
    Text(
        text = stringResource(id = StringResources.outlinedButtonText),
        modifier = Modifier.wrapContentSize(),
        color = colorResource(id = AppColors.outlinedButtonText)
    )
}

/**
 * Same shape as the outlined lambda, but it reads the gradient-button string and colour resources
 * instead.
 */
val gradientButtonLambda: @Composable (RowScope.() -> Unit) = {
    Text(
        text = stringResource(id = StringResources.gradientButtonText),
        modifier = Modifier.wrapContentSize(),
        color = colorResource(id = AppColors.gradientButtonText)
    )
}

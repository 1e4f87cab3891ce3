/*
 * Renders a text button's label from string resources, inside the row scope that the button
 * provides.
 */
package com.talnemex.smartphone.screens.matchDetails

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import resources.StringResources

/**
 * Lambda wrapper for the label of a text button
 */
internal object TextButtonContentLambda {
    @Composable
    fun renderTextButton(textButtonM3: RowScope) {
        // stringResource resolves the label for the current locale.
        Text(stringResource(StringResources.textButtonLabel))
    }
}

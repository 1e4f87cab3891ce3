/*
 * Provides a composable that fills its bounds with a warning-circle icon tinted in the theme's
 * error color, with no content description; it does not use its String parameter.
 */
package by.a1.common.payments

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource

import by.a1.common.R

internal val subscriptionItemExtensionsLambda1: @Composable() (String) -> Unit = {
    Icon(
        painter = painterResource(R.drawable.ic_warning_circle),
        contentDescription = null,
        modifier = Modifier.fillMaxSize(),
        tint = MaterialTheme.colors.error
    )
}

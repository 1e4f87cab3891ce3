/*
 * Provides a composable that draws the list-check drawable as a full-height icon, tinted with the
 * theme's onSurface color.
 */
package com.talnemex.smartphone.screens.productDetails

import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import by.a1.smartphone.R

/**
 * The String argument is never read, so every call draws the same icon with no content
 * description.
 */
internal val drawIcon: @Composable (String) -> Unit =
    {
        Icon(
            painter = painterResource(R.drawable.icon_list_check),
            contentDescription = null,
            modifier = Modifier.fillMaxHeight(),
            tint = MaterialTheme.colors.onSurface
        )
    }

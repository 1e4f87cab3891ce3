package com.talnemex.smartphone.screens.matchDetails

import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.vectorResource
import com.talnemex.common.utils.iconTint
import resources.AppIcons

/**
 * Lambda wrapper for an icon loaded from a vector resource, tinted from the theme colors
 */
internal object TrailingIconContentLambda {
    @Composable
    fun renderTrailingIcon() {
        // A null contentDescription marks the icon as decorative, so accessibility services skip
        // it; the tint follows the current theme colors.
        Icon(
            imageVector = ImageVector.vectorResource(AppIcons.iconVector),
            tint = iconTint(MaterialTheme.colors),
            contentDescription = null
        )
    }
}

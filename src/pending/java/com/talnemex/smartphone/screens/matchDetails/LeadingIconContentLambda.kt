package com.talnemex.smartphone.screens.matchDetails

import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import com.talnemex.common.utils.iconTint
import iconsets.FilledIconSet
import iconshapes.actionIcon

/**
 * Lambda wrapper for the action icon shown in the top app bar, tinted from the theme colors
 */
internal object LeadingIconContentLambda {
    @Composable
    fun renderLeadingIcon() {
        // Same null description and theme tint as the trailing icon; the image comes from the
        // filled icon set.
        Icon(
            imageVector = actionIcon(FilledIconSet),
            tint = iconTint(MaterialTheme.colors),
            contentDescription = null
        )
    }
}

/*
 * Draws the round close button that asks the fragment to close the dialog when tapped.
 */
package com.talnemex.smartphone.features.filters.dialog

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.unit.dp
import res.AppColors
import res.AppIcons

@Composable
internal fun FiltersCloseIcon(fragment: FiltersDialogFragment) {
    // Kept square by aspectRatio; the outer 8dp padding shrinks the circular tap and ripple area,
    // and the inner 8dp padding insets the icon inside that circle, so the glyph ends 16dp from
    // each edge.
    Image(
        imageVector = ImageVector.vectorResource(id = AppIcons.close),
        contentDescription = null,
        modifier = Modifier
            .fillMaxWidth()
            .aspectRatio(1f, true)
            .padding(8.dp)
            .clip(CircleShape)
            .clickable(onClick = CloseFilters(fragment))
            .padding(8.dp),
        colorFilter = ColorFilter.tint(color = colorResource(id = AppColors.iconTint))
    )
}

package by.a1.uikit.theme

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.tv.material3.Shapes
import by.a1.uikit.helper.NewDimens

/**
 * Each size slot maps to a larger corner radius. Changing one radius restyles every component that
 * uses that slot.
 */
val shapes: Shapes = Shapes(
    extraSmall = RoundedCornerShape(NewDimens.dp4),
    small = RoundedCornerShape(NewDimens.dp8),
    medium = RoundedCornerShape(NewDimens.dp12),
    large = RoundedCornerShape(NewDimens.dp16),
    extraLarge = RoundedCornerShape(NewDimens.dp24),
)

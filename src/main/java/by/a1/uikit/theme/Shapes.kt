/*
 * Builds the TV Material shape set, one RoundedCornerShape per size slot from extraSmall to
 * extraLarge, each radius taken from NewDimens as dp.
 */
package by.a1.uikit.theme

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.unit.dp
import androidx.tv.material3.Shapes
import by.a1.uikit.helper.NewDimens

val shapes: Shapes = Shapes(
    extraSmall = RoundedCornerShape(NewDimens.dp4.dp),
    small = RoundedCornerShape(NewDimens.dp8.dp),
    medium = RoundedCornerShape(NewDimens.dp12.dp),
    large = RoundedCornerShape(NewDimens.dp16.dp),
    extraLarge = RoundedCornerShape(NewDimens.dp24.dp),
)

/*
 * Draws the floating reminder button's icon from a drawable resource at 32 dp.
 */
package com.talnemex.smartphone.screens.matchDetails

import androidx.annotation.DrawableRes
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

@Composable
@Suppress("FunctionName")
internal fun MatchDetailsFragment.FloatingReminderButton(
    @DrawableRes eventIconRes: Int
) {
    // No content description is given, so accessibility services announce nothing for this icon.
    Icon(
        painter = painterResource(id = eventIconRes),
        contentDescription = null,
        modifier = Modifier.size(32.dp)
    )
}

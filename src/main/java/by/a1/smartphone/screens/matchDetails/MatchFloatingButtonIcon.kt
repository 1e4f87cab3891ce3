/*
 * Draws a 32dp icon from the drawable resource id supplied at construction.
 */
package by.a1.smartphone.screens.matchDetails

import androidx.annotation.DrawableRes
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

private class MatchFloatingButtonIcon : @Composable () -> Unit {

    @DrawableRes
    private val eventIconRes: Int

    constructor(@DrawableRes eventIconRes: Int) {
        this.eventIconRes = eventIconRes
    }

    /**
     * A null contentDescription makes accessibility services treat the icon as decorative, so any
     * label has to come from the surrounding element.
     */
    @Composable
    override fun invoke() = Icon(
        modifier = Modifier.size(32.dp),
        painter = painterResource(id = eventIconRes),
        contentDescription = null
    )
}

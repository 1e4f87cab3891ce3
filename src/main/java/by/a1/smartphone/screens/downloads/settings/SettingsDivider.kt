/*
 * Draws the thin horizontal separator placed under each settings entry, in the light purple
 * colour, with a fixed gap above it.
 */
package by.a1.smartphone.screens.downloads.settings

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Divider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource

import by.a1.common.composable.Dimens
import by.a1.smartphone.R

@Composable
fun SettingsDivider(modifier: Modifier = Modifier) {
    // Padding comes before height, so the top gap sits outside the line and the drawn line stays
    // one dimen1dp thick.
    Divider(
        modifier = modifier
            .padding(top = Dimens.dimen10dp)
            .fillMaxWidth()
            .height(Dimens.dimen1dp),
        color = colorResource(R.color.light_purple_v3),
    )
}

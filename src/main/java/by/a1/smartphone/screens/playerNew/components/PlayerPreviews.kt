package by.a1.smartphone.screens.playerNew.components

import androidx.compose.ui.tooling.preview.Devices
import androidx.compose.ui.tooling.preview.Preview

/**
 * Studio previews of the player's parts on a phone held upright.
 */
@Preview(name = "Phone", device = Devices.PHONE, showBackground = true, backgroundColor = 0xFF000000)
annotation class DevicePreviews

/**
 * Studio previews of the player's parts on a phone held sideways.
 */
@Preview(name = "Phone landscape", device = "spec:width=891dp,height=411dp", showBackground = true, backgroundColor = 0xFF000000)
annotation class LandscapePreviews

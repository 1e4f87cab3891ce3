/*
 * Immutable snapshot of the entered pin code and three visibility flags; the defaults give an
 * empty pin with everything hidden.
 */
package by.a1.androidTv.newscreens.settings.general.data

internal data class SettingsScreenDevModeState(
    val pinCode: String = "",
    val showSecurityDialog: Boolean = false,
    val visibilityDeveloperMode: Boolean = false,
    val visibilityOverlay: Boolean = false
)

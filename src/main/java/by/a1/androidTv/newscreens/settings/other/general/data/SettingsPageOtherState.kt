/*
 * Page state in which isLoading starts true until the view model clears it.
 */
package by.a1.androidTv.newscreens.settings.other.general.data

data class SettingsPageOtherState(
    val isLoading: Boolean = true,
)

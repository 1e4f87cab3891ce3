/*
 * Closed set of payload-free screen events covering a security dialog, an app restart and several
 * toasts; being sealed, a `when` over it can be exhaustive.
 */
package by.a1.androidTv.newscreens.settings.general.data

internal sealed class SettingsScreenEvent {
    data object ShowSecurityDialog : SettingsScreenEvent()

    data object ShowRestartAppToast : SettingsScreenEvent()

    data object RestartApp : SettingsScreenEvent()

    data object ShowEnableDevModeToast : SettingsScreenEvent()

    data object ShowDisableDevModeToast : SettingsScreenEvent()

    data object ShowDisableDevModeIfDefaultUrlToast : SettingsScreenEvent()

    data object ShowErrorPinToast : SettingsScreenEvent()
}

/*
 * Observable boolean preference under key download_wifi_only, defaulting to true.
 */
package by.a1.common.features.downloads.preferences

import by.a1.common.utils.ObservableBooleanPreference

object WiFiOnlyPreference : ObservableBooleanPreference("download_wifi_only", true)

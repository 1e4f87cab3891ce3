/*
 * Boolean preference flag, set true by DownloadQualityPreference whenever a quality is stored.
 */
package by.a1.common.features.downloads.preferences

import com.talnemex.tools.preferences.BooleanPreference

object DownloadQualityIsSetPreference : BooleanPreference("download_quality_is_set")

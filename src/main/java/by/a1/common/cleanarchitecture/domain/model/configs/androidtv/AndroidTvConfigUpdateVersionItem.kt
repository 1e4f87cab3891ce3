/*
 * Immutable holder for one Android TV update entry: its version string, importance level, download
 * URL and postpone time, stored as given.
 */
package by.a1.common.cleanarchitecture.domain.model.configs.androidtv

data class AndroidTvConfigUpdateVersionItem(
    val version: String,
    val importance: AndroidTvConfigUpdateVersionImportance,
    val url: String,
    val postponeUpdateTime: Int,
)

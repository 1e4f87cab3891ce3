/*
 * Describes an offered app update (target and current version, importance, download url) and turns
 * it into the starting update state according to its importance.
 */
package by.a1.common.cleanarchitecture.domain.model.update

import by.a1.common.cleanarchitecture.domain.model.configs.androidtv.AndroidTvConfigUpdateVersionImportance

data class AppUpdateInfo(
    val version: String,
    val currentVersion: String,
    val importance: AndroidTvConfigUpdateVersionImportance,
    val url: String,
) {

    /**
     * A url made only of whitespace counts as missing.
     */
    val hasUrl: Boolean get() = url.isNotBlank()

    val isMajor: Boolean get() = importance == AndroidTvConfigUpdateVersionImportance.MAJOR
}

fun AppUpdateInfo.toAppUpdateState(): AppUpdateState = when (importance) {
    AndroidTvConfigUpdateVersionImportance.MAJOR -> AppUpdateState.MajorAvailable(this)
    AndroidTvConfigUpdateVersionImportance.MINOR -> AppUpdateState.MinorAvailable(this)
    // With UNDEFINED importance no update is offered, even when a url is present.
    AndroidTvConfigUpdateVersionImportance.UNDEFINED -> AppUpdateState.Idle
}

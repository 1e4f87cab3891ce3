/*
 * Models each stage of an app update, from Idle through offered, downloading and downloaded to
 * install outcomes; every state except Idle and Installed carries the AppUpdateInfo it concerns.
 */
package by.a1.common.cleanarchitecture.domain.model.update

import android.net.Uri
import java.io.File

sealed class AppUpdateState {

    data object Idle : AppUpdateState()

    data class MinorAvailable(
        val updateInfo: AppUpdateInfo,
    ) : AppUpdateState()

    data class MajorAvailable(
        val updateInfo: AppUpdateInfo,
    ) : AppUpdateState()

    /**
     * These properties are var, so changing one in place also changes the instance's equals and
     * hashCode.
     */
    data class Downloading(
        var updateInfo: AppUpdateInfo,
        var progress: Float,
    ) : AppUpdateState()

    data class Downloaded(
        var updateInfo: AppUpdateInfo,
        var apkFile: File,
    ) : AppUpdateState()

    data class InstallFailed(
        val updateInfo: AppUpdateInfo,
        val throwable: Throwable? = null,
    ) : AppUpdateState()

    data class InstallSuccess(
        val updateInfo: AppUpdateInfo,
    ) : AppUpdateState()

    data class DownloadFailed(
        var updateInfo: AppUpdateInfo,
        var throwable: Throwable?,
    ) : AppUpdateState()

    data class InstallPermissionRequired(
        var updateInfo: AppUpdateInfo,
        var settingsUri: Uri,
    ) : AppUpdateState()

    /**
     * Holds only a version string, without the AppUpdateInfo.
     */
    data class Installed(
        var version: String,
    ) : AppUpdateState()
}

/*
 * Decides whether the app should show an update prompt, using the update version and importance
 * from the remote config, and opens a store page when the user accepts. checkForUpdate and
 * checkPendingInstall compute an AppUpdateState, publish it on stateFlow and remember an
 * AppUpdateInfo that getUpdateState and postponeUpdate then act on. Before a store launch, the
 * target version, current version and version code go into preferences as a pipe-joined "pending
 * install" record. Later checks read that record back and report InstallSuccess or InstallFailed
 * by comparing it with the running version. A postpone timestamp in preferences hides non-forced
 * prompts for the configured number of minutes.
 */
package by.a1.common.cleanarchitecture.domain.usecase.update

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.SystemClock
import by.a1.common.cleanarchitecture.domain.model.configs.androidtv.AndroidTvConfigUpdateVersionImportance
import by.a1.common.cleanarchitecture.domain.model.update.AppUpdateInfo
import by.a1.common.cleanarchitecture.domain.model.update.AppUpdateState
import by.a1.common.cleanarchitecture.domain.model.update.toAppUpdateState
import by.a1.common.cleanarchitecture.domain.usecase.DeviceInfoUseCase
import by.a1.common.cleanarchitecture.domain.usecase.configs.ConfigUseCase
import by.a1.datastore.helper.DataStoreKeys
import by.a1.datastore.repository.AppPreferences
import com.talnemex.kotlin.extensions.coroutine.createStateFlow
import com.talnemex.libapplication.common.ApplicationInfoHelper
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import toothpick.InjectConstructor

/**
 * Built through constructor injection; all state lives in this instance plus the preference
 * stores.
 */
@InjectConstructor
class AppUpdateUseCase(
    private val context: Context,
    private val configUseCase: ConfigUseCase,
    private val appPreferences: AppPreferences,
    private val deviceInfoUseCase: DeviceInfoUseCase,
) {

    companion object

    /**
     * Read again on every access rather than cached, so checks always compare against the running
     * build.
     */
    private val versionName: String get() = ApplicationInfoHelper.getVersionName(context)

    private val versionCode: Int get() = ApplicationInfoHelper.getVersionCode(context)

    /**
     * Set only by checkForUpdate and checkPendingInstall and never set back to null here, so it
     * survives postponeUpdate switching the state to Idle.
     */
    private var updateInfo: AppUpdateInfo? = null

    /**
     * Elapsed-realtime moment of the last store launch; 0 means no launch yet in this instance.
     */
    private var lastInstallAttempt = 0L

    val stateFlow: MutableStateFlow<AppUpdateState> = createStateFlow<AppUpdateState>(AppUpdateState.Idle)

    /**
     * Fallback store link built from this app's own package name.
     */
    private val marketUri = Uri.parse("market://details?id=${context.packageName}")

    /**
     * A blank or whitespace-only link in the generic config falls back to marketUri.
     */
    private val storeUri: Uri
        get() = configUseCase.genericConfig.googlePlayLink.trim()
            .takeIf { it.isNotBlank() }
            ?.let { Uri.parse(it) }
            ?: marketUri

    /**
     * With remembered info this launches the store and returns the state unchanged; the state
     * itself is not changed to reflect the launch.
     */
    suspend fun getUpdateState(): AppUpdateState {
        updateInfo?.let {
            return openMarket(it)
        }
        return stateFlow.value
    }

    suspend fun postponeUpdate(force: Boolean = false): AppUpdateState {
        val info = updateInfo ?: return stateFlow.value
        // A major update can only be dismissed with force set.
        if (info.isMajor && !force) return stateFlow.value

        savePostponedTimestamp()
        return updateState(AppUpdateState.Idle)
    }

    /**
     * A recorded pending install takes precedence over the normal version check, so a prompt is
     * not shown again for an install that was already started.
     */
    suspend fun checkForUpdate(): AppUpdateState {
        val updateVersion = configUseCase.androidTvConfig.updateVersion

        val latestVersion = updateVersion.version.trim()
        val currentVersion = versionName.trim()
        val currentVersionCode = versionCode
        // Converts the config enum to the domain enum by constant name.
        val importance = AndroidTvConfigUpdateVersionImportance.valueOf(updateVersion.importance.name)

        val pendingInstallInfo = getPendingInstallInfo()
        if (pendingInstallInfo.targetVersion.isNotBlank()) {
            updateInfo = AppUpdateInfo(
                version = pendingInstallInfo.targetVersion,
                currentVersion = currentVersion,
                importance = importance,
                url = updateVersion.url.trim(),
            )
            // Order matters: the installed check wins, then a missing URL falls back to the info's
            // own state mapping, and only otherwise the install is reported as failed.
            stateFlow.value = when {
                isUpdateInstalled(pendingInstallInfo, currentVersion, currentVersionCode) ->
                    AppUpdateState.InstallSuccess(updateInfo!!)
                !updateInfo!!.hasUrl -> updateInfo!!.toAppUpdateState()
                else -> AppUpdateState.InstallFailed(updateInfo!!)
            }
            return stateFlow.value
        }

        // Any missing input (latest version, current version or a defined importance) means no
        // prompt.
        if (latestVersion.isBlank()) return updateState(AppUpdateState.Idle)
        if (currentVersion.isBlank()) return updateState(AppUpdateState.Idle)
        if (importance == AndroidTvConfigUpdateVersionImportance.UNDEFINED) return updateState(AppUpdateState.Idle)

        // Compares numerically part by part, so "1.10" against "1.9" gives 10 > 9 and counts as
        // newer.
        val isUpdateAvailable = compareVersions(latestVersion, currentVersion) > 0
        if (!isUpdateAvailable) return updateState(AppUpdateState.Idle)

        // Postponing suppresses minor and major prompts alike once the timestamp is saved.
        if (isUpdatePostponed(updateVersion.postponeUpdateTime)) {
            return updateState(AppUpdateState.Idle)
        }

        updateInfo = AppUpdateInfo(
            version = latestVersion,
            currentVersion = currentVersion,
            importance = importance,
            url = updateVersion.url.trim(),
        )

        return updateState(
            when (importance) {
                AndroidTvConfigUpdateVersionImportance.MINOR -> AppUpdateState.MinorAvailable(updateInfo!!)
                AndroidTvConfigUpdateVersionImportance.MAJOR -> AppUpdateState.MajorAvailable(updateInfo!!)
                else -> AppUpdateState.Idle
            }
        )
    }

    /**
     * Returns null when nothing is pending, or within 2 seconds after a store launch from this
     * instance, so the caller can tell "no result" apart from a real outcome.
     */
    suspend fun checkPendingInstall(): AppUpdateState? {
        val pendingInstallInfo = getPendingInstallInfo()
        if (pendingInstallInfo.targetVersion.isBlank()) return null
        if (isInstallInProgress()) return null

        val currentVersion = versionName.trim()
        val currentVersionCode = versionCode

        val updateVersion = configUseCase.androidTvConfig.updateVersion
        updateInfo = AppUpdateInfo(
            version = pendingInstallInfo.targetVersion,
            currentVersion = currentVersion,
            importance = AndroidTvConfigUpdateVersionImportance.valueOf(updateVersion.importance.name),
            url = updateVersion.url.trim(),
        )

        return if (isUpdateInstalled(pendingInstallInfo, currentVersion, currentVersionCode)) {
            updateState(AppUpdateState.InstallSuccess(updateInfo!!))
        } else {
            updateState(AppUpdateState.InstallFailed(updateInfo!!))
        }
    }

    suspend fun clearPendingInstall() {
        removePendingInstall()
    }

    //=======utils

    private fun compareVersions(version: String, other: String): Int {
        // Shorter versions are padded with zeros, so "1.2" and "1.2.0" compare equal.
        val v1 = parseVersionParts(version)
        val v2 = parseVersionParts(other)
        val length = maxOf(v1.size, v2.size)

        for (i in 0 until length) {
            val part1 = v1.getOrElse(i) { 0 }
            val part2 = v2.getOrElse(i) { 0 }
            if (part1 != part2) return part1.compareTo(part2)
        }
        return 0
    }

    /**
     * Non-numeric parts count as 0, e.g. "1.2-beta" parses as [1, 0].
     */
    private fun parseVersionParts(value: String) =
        value.split('.').map { it.toIntOrNull() ?: 0 }

    private fun isInstallInProgress(): Boolean {
        if (lastInstallAttempt == 0L) return false
        // Uses elapsedRealtime, which keeps counting through sleep and ignores wall-clock changes.
        return SystemClock.elapsedRealtime() - lastInstallAttempt < 2_000
    }

    private fun isUpdateInstalled(
        info: PendingInstallInfo,
        currentVersion: String,
        currentVersionCode: Int,
    ): Boolean {
        // A higher version code than the one recorded before the launch counts as installed, e.g.
        // recorded 41 and running 42.
        if (info.previousVersionCode > 0 && currentVersionCode > info.previousVersionCode) return true
        // A changed version name counts as installed only if it is not lower than the recorded
        // one.
        if (info.previousVersion.isNotBlank() && currentVersion != info.previousVersion) {
            if (compareVersions(currentVersion, info.previousVersion) >= 0) return true
        }
        // Otherwise the running version must reach the target, e.g. target "2.0" against running
        // "2.0.0" compares equal and passes.
        return compareVersions(currentVersion, info.targetVersion) >= 0
    }

    private fun updateState(state: AppUpdateState): AppUpdateState {
        stateFlow.value = state
        return state
    }

    private suspend fun isUpdatePostponed(postponeUpdateTime: Int): Boolean {
        val postponedAt = getPostponedAppUpdateAt()
        if (postponedAt <= 0L) return false
        // postponeUpdateTime is in minutes: 60 gives 3,600,000 ms after the saved timestamp.
        val postponeDurationMs = TimeUnit.MINUTES.toMillis(postponeUpdateTime.toLong())
        val isUpdatePostponed = (System.currentTimeMillis() - postponedAt) < postponeDurationMs
        // An expired postpone removes its own timestamp, so later checks return false at once.
        if (!isUpdatePostponed) removePostponedTimestamp()
        return isUpdatePostponed
    }

    private suspend fun savePendingInstall(updateInfo: AppUpdateInfo) {
        // Written as "target|current|code", e.g. "2.0|1.9|41", matching the layout
        // getPendingInstallInfo parses.
        appPreferences.otherPreferences.appVersion.set(
            listOf(
                updateInfo.version,
                updateInfo.currentVersion,
                versionCode.toString(),
            ).joinToString("|")
        )
    }

    private suspend fun getPendingInstallInfo(): PendingInstallInfo {
        // Stored as "targetVersion|previousVersion|previousVersionCode"
        val parts = (appPreferences.dataStore.data
            .first()[DataStoreKeys.pendingAppUpdateVersion]
            ?: appPreferences.otherPreferences.appVersion.value)
            .trim()
            .split("|")

        // Missing or malformed fields become an empty string or 0, which the callers treat as "not
        // pending" or "no version code".
        return PendingInstallInfo(
            targetVersion = parts.getOrNull(0).orEmpty().trim(),
            previousVersion = parts.getOrNull(1).orEmpty().trim(),
            previousVersionCode = parts.getOrNull(2)?.toIntOrNull() ?: 0,
        )
    }

    private suspend fun removePendingInstall() {
        appPreferences.otherPreferences.appVersion.reset()
    }

    private suspend fun savePostponedTimestamp() {
        appPreferences.otherPreferences.appTime.set(System.currentTimeMillis())
    }

    private suspend fun getPostponedAppUpdateAt(): Long =
        appPreferences.dataStore.data
            .first()[DataStoreKeys.postponedAppUpdateAt]
            ?: appPreferences.otherPreferences.appTime.value

    private suspend fun removePostponedTimestamp() {
        appPreferences.otherPreferences.appTime.reset()
    }

    /**
     * The pending record is saved and the timestamp set before the launch, so a later check sees
     * the install as started even if the app is left. runCatching discards any failure, including
     * a missing handler activity.
     */
    private suspend fun openMarket(updateInfo: AppUpdateInfo?): AppUpdateState {
        if (updateInfo == null) return stateFlow.value

        runCatching {
            savePendingInstall(updateInfo = updateInfo)
            lastInstallAttempt = SystemClock.elapsedRealtime()
            if (isYandexDevice()) {
                openYandexStore()
            } else {
                context.startActivity(createViewIntent(uri = storeUri))
            }
        }

        return stateFlow.value
    }

    private fun isYandexDevice(): Boolean {
        // Counts as true when device info is available or the alternate store package is
        // installed, and otherwise when any build identifier starts with that prefix, ignoring
        // case.
        if (deviceInfoUseCase.isDeviceInfoAvailable() || isYandexStoreInstalled()) return true
        return listOf(
            Build.MANUFACTURER,
            Build.BRAND,
            Build.MODEL,
            Build.DEVICE,
            Build.PRODUCT,
        ).any { it.startsWith("yandex", ignoreCase = true) }
    }

    /**
     * getPackageInfo throws NameNotFoundException for an absent package, which turns into false
     * here.
     */
    private fun isYandexStoreInstalled(): Boolean = runCatching {
        context.packageManager.getPackageInfo("com.yandex.devices.appstore", 0)
    }.isSuccess

    private fun openYandexStore() {
        // Prefers the TV (leanback) launcher entry, then the normal launcher entry, then a bare
        // MAIN intent aimed at the package.
        val intent = context.packageManager.getLeanbackLaunchIntentForPackage("com.yandex.devices.appstore")
            ?: context.packageManager.getLaunchIntentForPackage("com.yandex.devices.appstore")
            ?: Intent(Intent.ACTION_MAIN).setPackage("com.yandex.devices.appstore")
        // Whichever intent was found is changed into a VIEW of marketUri, so the store opens on
        // this app's details rather than its home screen.
        intent.apply {
            action = Intent.ACTION_VIEW
            data = marketUri
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }

        try {
            context.startActivity(intent)
        } catch (error: Exception) {
            val launchIntent = context.packageManager.getLaunchIntentForPackage("com.yandex.devices.appstore")
                ?: throw error
            context.startActivity(launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
    }

    /**
     * The new-task flag is required because context is not necessarily an Activity.
     */
    private fun createViewIntent(uri: Uri, packageName: String? = null) =
        Intent(Intent.ACTION_VIEW, uri)
            .apply {
                if (packageName != null) setPackage(packageName)
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }

    /**
     * Parsed form of the pipe-joined pending-install record; an empty targetVersion means nothing
     * is pending.
     */
    private data class PendingInstallInfo(
        val targetVersion: String,
        val previousVersion: String,
        val previousVersionCode: Int,
    )

}

/*
 * Supplies device facts through the Android Context: an identifier from DeviceIdUtils, a tablet
 * flag from a boolean resource, and a version string from the installed package's info. Each
 * property is computed again on every read; none is cached here.
 */
package by.a1.common.cleanarchitecture.domain.repositoryimpl

import android.content.Context

import by.a1.common.R
import by.a1.common.cleanarchitecture.data.repository.DeviceInfoProvider
import by.a1.deviceutils.DeviceIdUtils

import com.talnemex.libapplication.common.ApplicationInfoHelper

import toothpick.InjectConstructor

@InjectConstructor
class DeviceInfoProviderImpl(private val context: Context) : DeviceInfoProvider {

    override val deviceId: String get() {
        return DeviceIdUtils.getDeviceId(context)
    }

    override val isTablet: Boolean get() = context.resources.getBoolean(R.bool.is_tablet)

    // Version name and version code of the installed package, joined with a dot
    override val osVersion: String get() = try {
        val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
        packageInfo.versionName + "." + packageInfo.versionCode
    } catch (e: Exception) {
        // If the package lookup throws, the version name from ApplicationInfoHelper is returned
        // instead, so the result then has no appended version code.
        ApplicationInfoHelper.getVersionName(context)
    }
}

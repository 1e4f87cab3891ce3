package by.a1.androidTv.screens.settings.aboutapplication

import android.content.res.Resources
import android.os.Build
import androidx.lifecycle.ViewModel
import by.a1.androidTv.R
import by.a1.common.TvApplication
import by.a1.common.api.auth.device.DeviceInfo
import by.a1.common.configs.ConfigRepository
import com.talnemex.libapplication.common.ApplicationInfoHelper
import java.util.GregorianCalendar
import java.util.Locale
import toothpick.Scope
import toothpick.ktp.KTP

class SettingsPageAboutAppViewModel(
    scope: Scope = KTP.openRootScope().openSubScope(SettingsPageAboutAppViewModel::class.java)
) : ViewModel() {

    /**
     * Kotlin runs property initializers and init blocks in declaration order, so this field and
     * the two below must stay above init, which reads them through the helper methods.
     */
    private val configRepository: ConfigRepository = scope.getInstance(ConfigRepository::class.java)
    private val applicationInstance = TvApplication.instance
    private val resources: Resources = applicationInstance.resources

    val aboutAppInfo: SettingsPageAboutAppInfo

    /**
     * All values are read once, so aboutAppInfo stays fixed for the life of this view model.
     */
    init {
        val version = getVersion()
        val deviceId = getDeviceId()
        val build = getBuildNumber()
        // The release string is passed as the format argument of the string resource, so that
        // resource must declare a placeholder for it.
        val osVersion = resources.getString(R.string.settings_about_app_android, Build.VERSION.RELEASE)
        // Locale.ROOT keeps the lowercasing the same whatever the device language is.
        val email = resources.getString(R.string.email_for_feedback).lowercase(Locale.ROOT)
        val cooperating = getCooperatingInfo()

        aboutAppInfo = SettingsPageAboutAppInfo(
            version = version,
            buildNumber = build,
            deviceId = deviceId,
            versionOs = osVersion,
            email = email,
            cooperating = cooperating
        )
    }

    private fun getDeviceId(): String = DeviceInfo.getId()

    private fun getVersion(): String = ApplicationInfoHelper.getVersionName(applicationInstance)

    private fun getBuildNumber(): Int = ApplicationInfoHelper.getVersionCode(applicationInstance)

    /**
     * The year comes from the device clock in the default time zone, and is read again each time
     * this runs.
     */
    private fun getCooperatingInfo(): String {
        // Every "$YEAR$" becomes the current calendar year. Text without the placeholder is
        // returned unchanged.
        return configRepository.authConfig.copyrightText
            .replace("\$YEAR\$", GregorianCalendar().get(GregorianCalendar.YEAR).toString())
    }
}

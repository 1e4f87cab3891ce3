package by.a1.androidTv.newscreens.settings.aboutapplication.viewmodel

import android.content.res.Resources
import android.os.Build
import androidx.compose.runtime.internal.StabilityInferred
import androidx.lifecycle.ViewModel
import by.a1.androidTv.R
import by.a1.androidTv.newscreens.settings.aboutapplication.data.SettingsPageAboutAppInfoData
import by.a1.common.TvApplication
import by.a1.common.cleanarchitecture.domain.usecase.DeviceInfoUseCase
import by.a1.common.cleanarchitecture.domain.usecase.configs.ConfigUseCase
import com.talnemex.libapplication.common.ApplicationInfoHelper
import java.util.Calendar
import java.util.GregorianCalendar
import toothpick.Scope
import toothpick.ktp.KTP

/**
 * The default argument opens a sub-scope keyed by this class under the root scope. A caller may
 * pass any other Scope instead.
 */
@StabilityInferred(parameters = 0)
class SettingsPageAboutAppViewModel(
    scope: Scope = KTP.openRootScope().openSubScope(SettingsPageAboutAppViewModel::class.java)
) : ViewModel() {
    private val configUseCaseLazy = lazy { resolveConfigUseCase(scope) }
    private val resourcesLazy = lazy { resolveResources(scope) }
    private val deviceInfoUseCaseLazy = lazy { resolveDeviceInfoUseCase(scope) }
    private val application = TvApplication.instance

    private val configUseCase get() = configUseCaseLazy.value
    private val deviceInfoUseCase get() = deviceInfoUseCaseLazy.value
    private val resources get() = resourcesLazy.value

    /**
     * This is computed in the constructor, so it must stay declared after the lazy fields and
     * application that it reads. If it were moved above them, those fields would still be null
     * when this initializer runs.
     */
    val infoData =
        SettingsPageAboutAppInfoData(
            version = getVersionName(),
            buildNumber = getVersionCode(),
            deviceId = getDeviceInfo(),
            versionOs = resources.getString(R.string.n2, Build.VERSION.RELEASE),
            email = resources.getString(R.string.Y).lowercase(),
            cooperating = getCopyrightText()
        )

    fun getVersionName(): String = ApplicationInfoHelper.getVersionName(application)

    private fun getVersionCode(): Int = ApplicationInfoHelper.getVersionCode(application)

    private fun getDeviceInfo(): String = deviceInfoUseCase.getDeviceInfo()

    // Replaces the $YEAR$ placeholder with the current year
    fun getCopyrightText(): String =
        configUseCase.authConfig.metaDescription.copyrightText
            .replace("\$YEAR\$", GregorianCalendar().get(Calendar.YEAR).toString())

    /**
     * Each resolver asks the given scope for an instance by class. They run only when the matching
     * lazy value is first read.
     */
    companion object {
        private fun resolveConfigUseCase(scope: Scope) =
            scope.getInstance(ConfigUseCase::class.java)

        private fun resolveResources(scope: Scope) =
            scope.getInstance(Resources::class.java)

        private fun resolveDeviceInfoUseCase(scope: Scope) =
            scope.getInstance(DeviceInfoUseCase::class.java)
    }
}

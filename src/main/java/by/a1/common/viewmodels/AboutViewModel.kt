package by.a1.common.viewmodels

import android.content.res.Resources
import androidx.lifecycle.ViewModel
import by.a1.common.R
import by.a1.common.TvApplication
import by.a1.common.configs.ConfigRepository
import by.a1.common.utils.VisibleDevModePreference
import com.talnemex.kotlin.extensions.coroutine.stateFlow
import com.talnemex.libapplication.common.ApplicationInfoHelper
import kotlinx.coroutines.flow.MutableStateFlow
import toothpick.Scope
import toothpick.ktp.KTP
import java.util.Calendar
import java.util.GregorianCalendar

class AboutViewModel(
    scope: Scope = KTP.openRootScope().openSubScope(AboutViewModel::class)
) : ViewModel() {

    private val configRepository = scope.getInstance(ConfigRepository::class.java, null)
    val authConfig get() = configRepository.authConfig
    val visibilityDeveloperMode: MutableStateFlow<Boolean> = stateFlow(false)

    /**
     * visibilityDeveloperMode already exists here, so the flow goes from false to the stored
     * preference.
     */
    init {
        setVisibilityDeveloperMode(visibleDevModePreference)
    }

    fun setVisibilityDeveloperMode(value: Boolean) = visibilityDeveloperMode.tryEmit(value)

    var visibleDevModePreference: Boolean
        get() = VisibleDevModePreference.value
        set(value) {
            VisibleDevModePreference.value = value
        }

    private val applicationInstance = TvApplication.instance
    /**
     * This must stay above documents, whose initializer reads it.
     */
    private val resources: Resources = applicationInstance.resources

    // Documents without a title or a path are not shown
    val documents: List<Pair<String, String>> = listOf(
        (resources.getString(R.string.user_agreement) to authConfig.eulaPath),
        (resources.getString(R.string.privacy_policy) to authConfig.privacyPath),
        (resources.getString(R.string.personal_data_processing_policy) to authConfig.privacyAdditionalPath),
        (resources.getString(R.string.amediateka_rules) to authConfig.amediaEulaPath),
        (resources.getString(R.string.start_user_agreement) to authConfig.startEulaPath)
    ).filter { it.first.isNotBlank() && it.second.isNotBlank() }

    /**
     * Replaces every literal $YEAR$ token with the current calendar year; text without the token
     * is kept unchanged.
     */
    val copyrightLabel = authConfig.copyrightText.replace("\$YEAR\$", GregorianCalendar().get(Calendar.YEAR).toString())
    val versionName = ApplicationInfoHelper.getVersionName(applicationInstance)
    val versionCode = ApplicationInfoHelper.getVersionCode(applicationInstance)

    val versionAndBuildNumbers: String = resources.getString(R.string.version, ApplicationInfoHelper.getVersionName(applicationInstance), ApplicationInfoHelper.getVersionCode(applicationInstance).toString())
}

package by.a1.common.configs

import android.content.res.Resources
import by.a1.common.api.auth.config.AuthConfigItem
import by.a1.common.api.errors.ApiError
import by.a1.common.cleanarchitecture.network.retrofit.ApiProvider
import by.a1.common.cleanarchitecture.network.retrofit.ClientType
import by.a1.common.configs.android.AndroidConfigItem
import by.a1.datastore.repository.AppPreferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import toothpick.ktp.KTP

private const val CONFIG_COUNTS = 6

/**
 * Looked up from the Toothpick root scope on first access, then reused.
 */
val globalConfig: ConfigRepository by lazy {
    KTP.openRootScope().getInstance(ConfigRepository::class.java)
}

/**
 * The client configs under `/v1/client_configs` as items, each kept once loaded. A config that has
 * not loaded yet reads as its resource fallbacks (the item built from no answer).
 */
class ConfigRepository(
    private val resources: Resources,
    @Suppress("unused") private val appPreferences: AppPreferences,
    private val apiProvider: ApiProvider,
) {
    private fun api() = apiProvider.createService(ConfigApiInterface::class.java, ClientType.NO_AUTH)

    private val loadedBaseConfig = MutableStateFlow<ConfigItem?>(null)
    private val loadedAuthConfig = MutableStateFlow<AuthConfigItem?>(null)
    private val loadedAndroidConfig = MutableStateFlow<AndroidConfigItem?>(null)
    private val loadedNoVpaidDevicesList = MutableStateFlow<NoVpaidDevicesList?>(null)
    private val loadedLayoutConfigs = MutableStateFlow<LayoutConfigs?>(null)

    /** Each loaded base config, the current one first. */
    val config: Flow<ConfigItem> = loadedBaseConfig.filterNotNull()
    val noVpaidDevicesListFlow: Flow<NoVpaidDevicesList> = loadedNoVpaidDevicesList.filterNotNull()

    val baseConfig: ConfigItem get() = loadedBaseConfig.value ?: ConfigItem.fromDto(null, null, resources)
    val authConfig: AuthConfigItem get() = loadedAuthConfig.value ?: AuthConfigItem.fromDto(null, resources)
    val androidConfig: AndroidConfigItem get() = loadedAndroidConfig.value ?: AndroidConfigItem.fromDto(null, resources)
    val layoutConfigs: LayoutConfigs get() = loadedLayoutConfigs.value ?: LayoutConfigs.fromDto(null)

    /** Sign-in exists unless the auth config turns the login form off. */
    val isAuthEnabled: Boolean get() = authConfig.loginFormType != AuthConfigItem.LoginFormType.NONE

    suspend fun awaitBaseConfig(): ConfigItem = config.first()

    suspend fun loadBaseConfig() {
        val serverGenerated = catchHttpNotFound { api().serverGeneratedConfig() }?.data
        loadedBaseConfig.value = ConfigItem.fromDto(api().config()?.data, serverGenerated, resources)
    }

    suspend fun loadAuthConfig() {
        loadedAuthConfig.value = AuthConfigItem.fromDto(api().authConfig()?.data, resources)
    }

    suspend fun loadAndroidConfig() {
        loadedAndroidConfig.value = AndroidConfigItem.fromDto(catchHttpNotFound { api().androidConfig() }?.data, resources)
    }

    suspend fun loadNoVpaidDevicesList() {
        loadedNoVpaidDevicesList.value = NoVpaidDevicesList.fromDto(catchHttpNotFound { api().noVpaidDevicesList() }?.data)
    }

    suspend fun loadLayoutConfigs() {
        loadedLayoutConfigs.value = LayoutConfigs.fromDto(api().layoutConfigs()?.data)
    }

    /** Loads every config, one after the other; the first failure is thrown. */
    suspend fun loadAllConfigs() {
        loadBaseConfig()
        loadAuthConfig()
        loadAndroidConfig()
        loadNoVpaidDevicesList()
        loadLayoutConfigs()
    }
}

/** Returns null when the server answers 404 (a config it doesn't have), rethrows any other error. */
suspend fun <T> catchHttpNotFound(block: suspend () -> T): T? = try {
    block()
} catch (e: ApiError) {
    if (e.hasStatus(404)) null else throw e
}

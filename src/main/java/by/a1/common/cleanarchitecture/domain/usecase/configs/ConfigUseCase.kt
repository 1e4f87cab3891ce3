/*
 * Loads remote configuration sections from ConfigsRepository and holds them in a single StateFlow
 * of ConfigsState, which callers read through typed getters. Each refresh method hands a
 * repository call and a reducer to loadConfig. loadConfig takes the first Result within a timeout,
 * merges the item into the state by copy on success, and logs and returns null on failure.
 * refreshAllConfigs and loadAllConfigs run the same seven steps in a fixed order: the first
 * returns one boolean, the second emits a progress state per step. The typed getters throw while
 * their section is null in the state.
 */
package by.a1.common.cleanarchitecture.domain.usecase.configs

import android.util.Log

import by.a1.common.cleanarchitecture.data.repository.configs.ConfigsRepository
import by.a1.common.cleanarchitecture.domain.model.cardcollection.CardLayoutSettingsItem
import by.a1.common.cleanarchitecture.domain.model.configs.ConfigsState
import by.a1.common.cleanarchitecture.domain.model.configs.android.AndroidConfigItem
import by.a1.common.configs.android.tv.AndroidTvConfigItem
import by.a1.common.cleanarchitecture.domain.model.configs.auth.AuthConfigItem
import by.a1.common.cleanarchitecture.domain.model.configs.generic.GenericConfigItem
import by.a1.common.cleanarchitecture.domain.model.configs.layout.LayoutConfigItem
import by.a1.common.cleanarchitecture.domain.model.configs.novpaiddeviceslist.NoVPaidDevicesListConfigItem
import by.a1.common.cleanarchitecture.domain.model.configs.servergenerated.ServerGeneratedConfigItem
import by.a1.common.cleanarchitecture.network.result.Result
import by.a1.common.cleanarchitecture.network.result.getErrorCode
import by.a1.common.content.CardsContext
import by.a1.common.content.cardCollection.CardLayoutType
import by.a1.common.utils.advertising.AdSettings
import by.a1.datastore.repository.AppPreferences

import io.sentry.android.core.SentryLogcatAdapter

import java.io.IOException

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update

import toothpick.InjectConstructor

/**
 * Every write goes through mutableState.update with a reducer that copies a single field, so
 * concurrent refreshes of different sections each merge their own value without dropping
 * another's.
 */
@Suppress("SameParameterValue")
@InjectConstructor
class ConfigUseCase(
    private val configsRepository: ConfigsRepository,
    private val appPreferences: AppPreferences
) {

    /**
     * The state is seeded from whatever the repository already holds, so getters can succeed
     * before any refresh if that state has data.
     */
    private val mutableState = MutableStateFlow(configsRepository.getConfigsState())

    val state: StateFlow<ConfigsState> = mutableState.asStateFlow()

    private val currentState: ConfigsState
        get() = mutableState.value

    /**
     * Readiness is judged by the hasAuthLoginForm value of the current state, not by checking each
     * section.
     */
    fun isConfigsLoaded(): Boolean = currentState.hasAuthLoginForm

    /**
     * Each getter reads the latest state at call time, so two reads can see different values if a
     * refresh lands between them.
     */
    val layoutConfigs: List<LayoutConfigItem>
        get() = requireLoaded(currentState.layoutConfigs, "layoutConfigs")

    val genericConfig: GenericConfigItem
        get() = requireLoaded(currentState.genericConfig, "genericConfig")

    val androidConfig: AndroidConfigItem
        get() = requireLoaded(currentState.androidConfig, "androidConfig")

    val androidTvConfig: AndroidTvConfigItem
        get() = requireLoaded(currentState.androidTvConfig, "androidTvConfig")

    val authConfig: AuthConfigItem
        get() = requireLoaded(currentState.authConfig, "authConfig")

    val serverGeneratedConfig: ServerGeneratedConfigItem
        get() = requireLoaded(currentState.serverGeneratedConfig, "serverGeneratedConfig")

    /**
     * Throws IllegalArgumentException naming the section when the value is null. For example,
     * reading authConfig before any auth config is in the state fails with "authConfig was
     * requested before configs were loaded".
     */
    private fun <T : Any> requireLoaded(value: T?, name: String): T =
        requireNotNull(value) {
            "$name was requested before configs were loaded"
        }

    /**
     * map runs every step in order before all is evaluated, so a failing step does not stop later
     * ones; the result is true only if all seven steps succeed.
     */
    suspend fun refreshAllConfigs(): Boolean = configLoadSteps()
        .map { step -> step.load() }
        .all { requestSuccess -> requestSuccess }

    suspend fun refreshLayoutConfigs() = loadConfig(
        tag = "layoutConfigs",
        block = configsRepository::layoutConfig,
        reducer = { withLayoutConfigs(it) }
    )

    suspend fun refreshNoVPaidDevicesListConfig() = loadConfig(
        tag = "noVPaidDevicesListConfig",
        block = configsRepository::noVPaidDevicesListConfig,
        reducer = { withNoVPaidDevicesListConfig(it) }
    )

    /**
     * The generic config is the only section with an onLoaded action: after its state is stored,
     * its ad values are pushed to AdSettings.
     */
    suspend fun refreshGenericConfig() = loadConfig(
        tag = "genericConfig",
        block = configsRepository::genericConfig,
        reducer = { withGenericConfig(it) }
    ) { genericConfig ->
        applyBaseConfig(genericConfig)
    }

    suspend fun refreshAndroidConfig() = loadConfig(
        tag = "androidConfig",
        block = configsRepository::androidConfig,
        reducer = { withAndroidConfig(it) }
    )

    suspend fun refreshAndroidTvConfig() = loadConfig(
        tag = "androidTvConfig",
        block = configsRepository::androidTvConfigs,
        reducer = { withAndroidTvConfig(it) }
    )

    suspend fun refreshAuthConfig() = loadConfig(
        tag = "authConfig",
        block = configsRepository::authConfig,
        reducer = { withAuthConfig(it) }
    )

    suspend fun refreshServerGeneratedConfig() = loadConfig(
        tag = "serverGeneratedConfig",
        block = configsRepository::serverGeneratedConfig,
        reducer = { withServerGeneratedConfig(it) }
    )

    /**
     * Returns the loaded item, or null on failure; each reducer sets only its own section, so the
     * update is a pure merge into the existing state.
     */
    private suspend fun <Item : Any> loadConfig(
        tag: String,
        block: suspend () -> Flow<Result<Item>>,
        reducer: ConfigsState.(Item) -> ConfigsState,
        onLoaded: suspend (Item) -> Unit = {}
    ): Item? {
        val result = requestWithRetry(block = block)

        return when (result) {
            is Result.Success -> {
                val item = result.data
                // The state is updated before onLoaded runs, so observers see the new section even
                // if onLoaded then throws.
                mutableState.update { it.reducer(item) }
                onLoaded(item)
                item
            }

            is Result.Failure -> {
                // Failures are logged as warnings under the section's tag rather than thrown, so
                // the caller only sees null.
                SentryLogcatAdapter.w("SplashState", "$tag failed", result.error)
                null
            }
        }
    }

    /**
     * With the default retryTime of 1 there is a single attempt; each attempt takes only the first
     * value the flow emits and is bounded by CONFIG_TIMEOUT_MS.
     */
    private suspend fun <Item : Any> requestWithRetry(
        retryTime: Int = 1,
        block: suspend () -> Flow<Result<Item>>
    ): Result<Item> {
        var lastError: Throwable? = null

        repeat(retryTime) {
            try {
                return withTimeout(CONFIG_TIMEOUT_MS) {
                    block().first()
                }
            } catch (throwable: TimeoutCancellationException) {
                lastError = IOException("Config request timed out after ${CONFIG_TIMEOUT_MS}ms", throwable)
            } catch (throwable: Throwable) {
                // Other cancellations are rethrown, so cancelling the caller's coroutine still
                // stops the request instead of being reported as a config failure.
                if (throwable is CancellationException) throw throwable
                lastError = throwable
                if (it == retryTime - 1) return@repeat
            }
        }

        // Converts the last error into an Exception for Result.Failure: a non-Exception Throwable
        // is wrapped, and null, which only happens when no attempt ran (retryTime 0), becomes
        // "Unknown error".
        val error = when (val throwable = lastError) {
            is Exception -> throwable
            null -> IllegalStateException("Unknown error")
            else -> Exception(throwable)
        }
        return Result.Failure(error, error.getErrorCode(), null)
    }

    private fun ConfigsState.withLayoutConfigs(items: List<LayoutConfigItem>): ConfigsState {
        return copy(layoutConfigs = items)
    }

    private fun ConfigsState.withNoVPaidDevicesListConfig(item: NoVPaidDevicesListConfigItem): ConfigsState {
        return copy(noVPaidDevicesListConfig = item)
    }

    private fun ConfigsState.withGenericConfig(item: GenericConfigItem): ConfigsState {
        return copy(genericConfig = item)
    }

    private fun ConfigsState.withAndroidConfig(item: AndroidConfigItem): ConfigsState {
        return copy(androidConfig = item)
    }

    private fun ConfigsState.withAndroidTvConfig(item: AndroidTvConfigItem): ConfigsState {
        return copy(androidTvConfig = item)
    }

    private fun ConfigsState.withAuthConfig(item: AuthConfigItem): ConfigsState {
        return copy(authConfig = item)
    }

    private fun ConfigsState.withServerGeneratedConfig(item: ServerGeneratedConfigItem): ConfigsState {
        return copy(serverGeneratedConfig = item)
    }

    private suspend fun applyBaseConfig(genericConfig: GenericConfigItem) {
        // A blank ad server is skipped so it doesn't overwrite the current ad settings.
        genericConfig.adsPath
            .takeIf(String::isNotBlank)
            ?.let { AdSettings.adServerPreference.set(it) }
        // A null timeout leaves the current AdSettings timeout unchanged.
        genericConfig.adVastResolvingTimeout?.let { milliseconds ->
            AdSettings.setTimeoutMs(milliseconds)
        }
    }

    /**
     * The generic config comes first, so its ad settings are applied before the later sections
     * load; this order is also the order of the progress states in loadAllConfigs.
     */
    private fun configLoadSteps(): List<ConfigLoadStep> = listOf(
        ConfigLoadStep("genericConfig") { refreshGenericConfig() != null },
        ConfigLoadStep("serverGeneratedConfig") { refreshServerGeneratedConfig() != null },
        ConfigLoadStep("authConfig") { refreshAuthConfig() != null },
        ConfigLoadStep("androidConfig") { refreshAndroidConfig() != null },
        ConfigLoadStep("androidTvConfig") { refreshAndroidTvConfig() != null },
        ConfigLoadStep("noVPaidDevicesListConfig") { refreshNoVPaidDevicesListConfig() != null },
        ConfigLoadStep("layoutConfigs") { refreshLayoutConfigs() != null }
    )

    /**
     * The context value is matched against either id or screen, and the first match in list order
     * wins; with no match or an empty list, defaultLayoutSettings is returned. The layoutConfigs
     * getter throws if no layout configs are in the state.
     */
    fun findCardLayoutSettings(context: CardsContext): CardLayoutSettingsItem {
        return layoutConfigs.firstOrNull { it.id == context.value || it.screen == context.value }
            ?.layoutSettings
            ?: defaultLayoutSettings
    }

    /**
     * Requests a fresh android config on every call rather than reading the stored one, and
     * returns null if that request fails.
     */
    suspend fun getRecommendationChannels() = refreshAndroidConfig()?.recommendationChannels

    /**
     * Steps run one after another inside the collector's flow, and one state is sent per step.
     * With seven steps where only the third fails, the final state has loadedCount 6, totalCount
     * 7, isFinished true and isSuccess false.
     */
    fun loadAllConfigs(): Flow<ConfigLoadState> = channelFlow {
        val steps = configLoadSteps()
        var successfulRequests = 0
        var requestsLeft = steps.size

        steps.forEach { step ->
            val requestSuccess = step.load()
            if (requestSuccess) {
                successfulRequests++
            }
            requestsLeft--
            val lastLoadedConfig = if (requestSuccess) step.name else null
            Log.d("SplashState", "emitState => $lastLoadedConfig, successfulRequests => $successfulRequests")
            send(
                ConfigLoadState(
                    lastLoadedConfig = lastLoadedConfig,
                    loadedCount = successfulRequests,
                    totalCount = steps.size,
                    isFinished = requestsLeft == 0,
                    isSuccess = successfulRequests == steps.size
                )
            )
        }
    }

    /**
     * isFinished is true only on the last state sent. isSuccess can be true only there too,
     * because successfulRequests reaches steps.size only after the last step.
     */
    data class ConfigLoadState(
        val lastLoadedConfig: String?,
        val loadedCount: Int,
        val totalCount: Int,
        val isFinished: Boolean,
        val isSuccess: Boolean
    ) {

    }

    /**
     * name is reported as lastLoadedConfig; load returns true when its refresh produced an item.
     */
    data class ConfigLoadStep(
        val name: String,
        val load: suspend () -> Boolean
    )

    companion object {
        /**
         * Limit for a single attempt in requestWithRetry.
         */
        private const val CONFIG_TIMEOUT_MS = 12_000L
        /**
         * Fallback returned by findCardLayoutSettings when no layout entry matches the context.
         */
        private val defaultLayoutSettings = CardLayoutSettingsItem("", CardLayoutType.HORIZONTAL, false)
    }
}

/*
 * Fetches each remote configuration section from the server and turns the raw response into a
 * domain item using the mapper for that section. Each fetch method wraps one API call in
 * safeApiResult, checks the response's own error flag and meta status, and emits exactly one
 * Result. That Result is either Success with the mapped item and the response pagination, or
 * Failure with a message and a code. The seven mappers serve both the fetch methods and
 * getConfigsState, which calls each mapper with no response at all. The flows are cold, so no
 * request is sent until a caller collects one.
 */
package by.a1.common.cleanarchitecture.domain.repositoryimpl.config

import by.a1.common.api.response.ListItemsResponse
import by.a1.common.api.response.OneItemResponse
import by.a1.common.cleanarchitecture.data.mapper.configs.android.AndroidConfigMapper
import by.a1.common.cleanarchitecture.data.mapper.configs.androidtv.AndroidTvConfigMapper
import by.a1.common.cleanarchitecture.data.mapper.configs.auth.AuthConfigMapper
import by.a1.common.cleanarchitecture.data.mapper.configs.generic.GenericConfigMapper
import by.a1.common.cleanarchitecture.data.mapper.configs.layout.LayoutConfigMapper
import by.a1.common.cleanarchitecture.data.mapper.configs.novpaiddeviceslist.NoVpaidDevicesListConfigMapper
import by.a1.common.cleanarchitecture.data.mapper.configs.servergenerated.ServerGeneratedConfigMapper
import by.a1.common.cleanarchitecture.data.model.configs.android.AndroidConfigResponse
import by.a1.common.cleanarchitecture.data.model.configs.androidtv.AndroidTvConfigResponse
import by.a1.common.cleanarchitecture.data.model.configs.auth.AuthConfigResponse
import by.a1.common.cleanarchitecture.data.model.configs.generic.GenericConfigResponse
import by.a1.common.cleanarchitecture.data.model.configs.layout.LayoutConfigResponse
import by.a1.common.cleanarchitecture.data.model.configs.novpaiddeviceslist.NoVPaidDevicesListConfigResponse
import by.a1.common.cleanarchitecture.data.model.configs.servergenerated.ServerGeneratedConfigResponse
import by.a1.common.cleanarchitecture.data.repository.configs.ConfigsApi
import by.a1.common.cleanarchitecture.data.repository.configs.ConfigsRepository
import by.a1.common.cleanarchitecture.domain.model.configs.ConfigsState
import by.a1.common.cleanarchitecture.domain.model.configs.android.AndroidConfigItem
import by.a1.common.configs.android.tv.AndroidTvConfigItem
import by.a1.common.cleanarchitecture.domain.model.configs.auth.AuthConfigItem
import by.a1.common.cleanarchitecture.domain.model.configs.generic.GenericConfigItem
import by.a1.common.cleanarchitecture.domain.model.configs.layout.LayoutConfigItem
import by.a1.common.cleanarchitecture.domain.model.configs.novpaiddeviceslist.NoVPaidDevicesListConfigItem
import by.a1.common.cleanarchitecture.domain.model.configs.servergenerated.ServerGeneratedConfigItem
import by.a1.common.cleanarchitecture.network.result.Result
import by.a1.common.cleanarchitecture.network.result.safeApiResult
import by.a1.common.cleanarchitecture.network.retrofit.ApiProvider
import by.a1.common.cleanarchitecture.network.retrofit.ClientType
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import toothpick.InjectConstructor

/**
 * Toothpick builds this class through its constructor, supplying the API provider and one mapper
 * per config section. The class holds no mutable state, only these injected collaborators.
 */
@InjectConstructor
class ConfigsRepositoryImpl(
    private val apiProvider: ApiProvider,

    private val androidConfigMapper: AndroidConfigMapper,
    private val androidTvConfigMapper: AndroidTvConfigMapper,
    private val authConfigMapper: AuthConfigMapper,
    private val genericConfigMapper: GenericConfigMapper,
    private val layoutConfigMapper: LayoutConfigMapper,
    private val noVPaidDevicesListConfigMapper: NoVpaidDevicesListConfigMapper,
    private val serverGeneratedConfigMapper: ServerGeneratedConfigMapper,
) : ConfigsRepository {

    /**
     * Builds a state without any network call by passing null to every mapper, so each field holds
     * whatever its mapper produces for absent data. Layouts have no such mapping here and start as
     * an empty list.
     */
    override fun getConfigsState(): ConfigsState =
        ConfigsState(
            genericConfig = genericConfigMapper.map(null),
            serverGeneratedConfig = serverGeneratedConfigMapper.map(null),
            authConfig = authConfigMapper.map(null),
            androidConfig = androidConfigMapper.map(null),
            androidTvConfig = androidTvConfigMapper.map(null),
            noVPaidDevicesListConfig = noVPaidDevicesListConfigMapper.map(null),
            layoutConfigs = emptyList()
        )

    /**
     * The returned flow emits a single value per collection, and each collection repeats the
     * request, because the flow builder runs its block anew every time it is collected.
     */
    override suspend fun androidConfig(): Flow<Result<AndroidConfigItem>> = flow {
        // A Failure from safeApiResult is emitted unchanged in the last branch. Only a successful
        // transport result goes on to the checks below.
        emit(when (val query = safeApiResult { createApi().androidConfig() }) {
            is Result.Success -> {
                val response = query.data
                // A status of zero or below becomes 999, so a Failure built here always carries a
                // positive code. For example, status 0 with hasErrors() true gives code 999, while
                // status 503 keeps 503. This value is read only in the failure branch.
                val statusCode = response.meta.status.takeIf { it > 0 } ?: 999
                // Both gates must pass: the body must report no errors, and the raw status must be
                // below 400. The test uses the raw status rather than statusCode, so status 0 with
                // no errors counts as success, while status 400 with no errors fails.
                if (!response.hasErrors() && response.meta.status < 400) {
                    // The cast assumes the single-item response shape. The generic argument is not
                    // checked at runtime, so the mapper receives whatever data object the response
                    // carries.
                    val androidConfigItem = androidConfigMapper.map(
                        (response as OneItemResponse<AndroidConfigResponse>).data
                    )

                    // Pagination is copied from meta unchanged, even though this endpoint yields
                    // one item.
                    val pagination = response.meta.pagination
                    Result.Success(
                        data = androidConfigItem,
                        pagination = pagination
                    )
                } else {
                    // The message is the first non-null of errorDescription, error and the title
                    // of the first errorsList entry, falling back to a fixed two-line text. For
                    // example, a null errorDescription and an error of "bad token" give "bad
                    // token". An empty errorsList skips straight to the fallback.
                    Result.Failure(
                        error = Exception(response.errorDescription
                            ?: response.error
                            ?: response.errorsList.firstOrNull()?.title
                            ?: "Что-то пошло не так.\nПопробуйте позже."
                        ),
                        code = statusCode
                    )
                }
            }
            is Result.Failure -> query
        })
    }

    /**
     * Uses the same request, validation and failure shape as androidConfig, but for the auth
     * section and its mapper.
     */
    override suspend fun authConfig(): Flow<Result<AuthConfigItem>> = flow {
        emit(when (val query = safeApiResult { createApi().authConfig() }) {
            is Result.Success -> {
                val response = query.data
                // Example: status -5 with errors present becomes code 999, while 401 stays 401.
                val statusCode = response.meta.status.takeIf { it > 0 } ?: 999
                // A 401 status takes the failure branch even when hasErrors() is false.
                if (!response.hasErrors() && response.meta.status < 400) {
                    val authConfigItem = authConfigMapper.map(
                        (response as OneItemResponse<AuthConfigResponse>).data
                    )

                    val pagination = response.meta.pagination
                    Result.Success(
                        data = authConfigItem,
                        pagination = pagination
                    )
                } else {
                    // The exception here is always a plain Exception. Only its message and the
                    // code differ between failure cases.
                    Result.Failure(
                        error = Exception(response.errorDescription
                            ?: response.error
                            ?: response.errorsList.firstOrNull()?.title
                            ?: "Что-то пошло не так.\nПопробуйте позже."
                        ),
                        code = statusCode
                    )
                }
            }
            is Result.Failure -> query
        })
    }

    /**
     * Emits one Result per collection for the Android TV section. The endpoint method is
     * androidTvConfig, and the checks match the other single-item fetches.
     */
    override suspend fun androidTvConfigs(): Flow<Result<AndroidTvConfigItem>> = flow {
        emit(when (val query = safeApiResult { createApi().androidTvConfig() }) {
            is Result.Success -> {
                val response = query.data
                val statusCode = response.meta.status.takeIf { it > 0 } ?: 999
                if (!response.hasErrors() && response.meta.status < 400) {
                    // This mapping runs outside safeApiResult, so any exception thrown by the cast
                    // or the mapper reaches the collector instead of becoming a Failure.
                    val atv = androidTvConfigMapper.map(
                        (response as OneItemResponse<AndroidTvConfigResponse>).data
                    )

                    val pagination = response.meta.pagination
                    Result.Success(
                        data = atv,
                        pagination = pagination
                    )
                } else {
                    Result.Failure(
                        error = Exception(response.errorDescription
                            ?: response.error
                            ?: response.errorsList.firstOrNull()?.title
                            ?: "Что-то пошло не так.\nПопробуйте позже."
                        ),
                        code = statusCode
                    )
                }
            }
            is Result.Failure -> query
        })
    }

    /**
     * This is the only list-valued fetch. The response is read as a list response, and every
     * element is mapped, producing Success with a list.
     */
    override suspend fun layoutConfig(): Flow<Result<List<LayoutConfigItem>>> = flow {
        emit(when (val query = safeApiResult { createApi().layoutConfigs() }) {
            is Result.Success -> {
                val response = query.data
                val statusCode = response.meta.status.takeIf { it > 0 } ?: 999
                if (!response.hasErrors() && response.meta.status < 400) {
                    // The cast assumes the list response shape. As with the single-item casts, the
                    // element type is not checked at this point.
                    val layouts = (response as ListItemsResponse<LayoutConfigResponse>).data
                    val layoutConfigs = arrayListOf<LayoutConfigItem>()
                    // Elements are mapped one at a time in response order. For example, three
                    // layouts in give three items out in the same order. An empty data list gives
                    // Success with an empty list rather than a Failure.
                    layouts.forEach { layoutConfigs.add(layoutConfigMapper.map(it)) }

                    // The meta pagination is passed along with the list unchanged. This method
                    // does not request any further pages.
                    val pagination = response.meta.pagination
                    Result.Success(
                        data = layoutConfigs,
                        pagination = pagination
                    )
                } else {
                    // Failure text and code follow the same precedence and 999 substitution as the
                    // single-item fetches, so list failures look the same to callers.
                    Result.Failure(
                        error = Exception(response.errorDescription
                            ?: response.error
                            ?: response.errorsList.firstOrNull()?.title
                            ?: "Что-то пошло не так.\nПопробуйте позже."
                        ),
                        code = statusCode
                    )
                }
            }
            is Result.Failure -> query
        })
    }

    /**
     * Fetches the generic section. Its mapper is the same instance getConfigsState calls with
     * null, so both paths produce the same item type.
     */
    override suspend fun genericConfig(): Flow<Result<GenericConfigItem>> = flow {
        emit(when (val query = safeApiResult { createApi().genericConfig() }) {
            is Result.Success -> {
                val response = query.data
                val statusCode = response.meta.status.takeIf { it > 0 } ?: 999
                // Success requires both no errors and status below 400. For example, status 200
                // with errors present still fails, using the server-provided message.
                if (!response.hasErrors() && response.meta.status < 400) {
                    val genericConfigItem = genericConfigMapper.map(
                        (response as OneItemResponse<GenericConfigResponse>).data
                    )

                    val pagination = response.meta.pagination
                    Result.Success(
                        data = genericConfigItem,
                        pagination = pagination
                    )
                } else {
                    Result.Failure(
                        error = Exception(response.errorDescription
                            ?: response.error
                            ?: response.errorsList.firstOrNull()?.title
                            ?: "Что-то пошло не так.\nПопробуйте позже."
                        ),
                        code = statusCode
                    )
                }
            }
            is Result.Failure -> query
        })
    }

    /**
     * Fetches the no-VPaid devices list section through its own endpoint and mapper, with the same
     * single emission per collection.
     */
    override suspend fun noVPaidDevicesListConfig(): Flow<Result<NoVPaidDevicesListConfigItem>> = flow {
        emit(when (val query = safeApiResult { createApi().noVPaidDevicesListConfig() }) {
            is Result.Success -> {
                val response = query.data
                val statusCode = response.meta.status.takeIf { it > 0 } ?: 999
                if (!response.hasErrors() && response.meta.status < 400) {
                    // The mapper gets the single-item data after the cast. It runs only when both
                    // success gates above have passed.
                    val noVPaidDevicesListConfigItem = noVPaidDevicesListConfigMapper.map(
                        (response as OneItemResponse<NoVPaidDevicesListConfigResponse>).data
                    )

                    val pagination = response.meta.pagination
                    Result.Success(
                        data = noVPaidDevicesListConfigItem,
                        pagination = pagination
                    )
                } else {
                    Result.Failure(
                        error = Exception(response.errorDescription
                            ?: response.error
                            ?: response.errorsList.firstOrNull()?.title
                            ?: "Что-то пошло не так.\nПопробуйте позже."
                        ),
                        code = statusCode
                    )
                }
            }
            is Result.Failure -> query
        })
    }

    /**
     * Fetches the server-generated section. Like the others, it never retries; a failed request
     * produces one Failure and the flow completes.
     */
    override suspend fun serverGeneratedConfig(): Flow<Result<ServerGeneratedConfigItem>> = flow {
        emit(when (val query = safeApiResult { createApi().serverGeneratedConfig() }) {
            is Result.Success -> {
                val response = query.data
                // Example: status 404 with errors present becomes code 404, and the message
                // follows the precedence described above.
                val statusCode = response.meta.status.takeIf { it > 0 } ?: 999
                if (!response.hasErrors() && response.meta.status < 400) {
                    val serverGeneratedConfigItem = serverGeneratedConfigMapper.map(
                        (response as OneItemResponse<ServerGeneratedConfigResponse>).data
                    )

                    val pagination = response.meta.pagination
                    Result.Success(
                        data = serverGeneratedConfigItem,
                        pagination = pagination
                    )
                } else {
                    Result.Failure(
                        error = Exception(response.errorDescription
                            ?: response.error
                            ?: response.errorsList.firstOrNull()?.title
                            ?: "Что-то пошло не так.\nПопробуйте позже."
                        ),
                        code = statusCode
                    )
                }
            }
            is Result.Failure -> query
        })
    }

    /**
     * Called inside each flow body, so a service is requested from ApiProvider on every
     * collection. ClientType.NO_AUTH selects which client the provider uses for all seven config
     * endpoints.
     */
    private fun createApi() =
        apiProvider.createService(ConfigsApi::class.java, ClientType.NO_AUTH)
}

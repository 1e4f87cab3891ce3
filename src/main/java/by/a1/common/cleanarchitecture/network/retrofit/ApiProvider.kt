/*
 * Holds one Retrofit per ClientType, each pairing the current server URL with its own OkHttp
 * client, and rebuilds all of them whenever the server URL flow emits. The map starts from the
 * current URL and is kept up to date eagerly in the given scope, so createService can read it
 * synchronously without collecting anything.
 */
package by.a1.common.cleanarchitecture.network.retrofit

import by.a1.common.api.json.GSON
import by.a1.common.features.main.ServerUrlRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import toothpick.InjectConstructor

@InjectConstructor
class ApiProvider(
    serverUrlRepository: ServerUrlRepository,
    private val authClient: OkHttpClient,
    private val noAuthClient: OkHttpClient,
    private val authCacheClient: OkHttpClient,
    private val scope: CoroutineScope
) {
    /**
     * Eager sharing starts mapping at construction, and the initial value built from currentUrl
     * covers any read made before the flow's first emission.
     */
    private val clientsFlow: StateFlow<Map<ClientType, Retrofit>> =
        serverUrlRepository.urlFlow
            .map { createClients(it) }
            .stateIn(scope, SharingStarted.Eagerly, createClients(serverUrlRepository.currentUrl))

    private fun createRetrofit(baseServerUrl: String, client: OkHttpClient): Retrofit =
        Retrofit.Builder()
            .baseUrl(baseServerUrl)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create(GSON))
            .build()

    private fun createClients(baseServerUrl: String) = mapOf(
        ClientType.AUTH to createRetrofit(baseServerUrl, authClient),
        ClientType.NO_AUTH to createRetrofit(baseServerUrl, noAuthClient),
        ClientType.AUTH_CACHE to createRetrofit(baseServerUrl, authCacheClient)
    )

    /**
     * A service stays bound to the Retrofit it came from, so one created before a URL change keeps
     * the old base URL; getValue throws if the type is not in the map.
     */
    fun <T : Any> createService(clazz: Class<T>, clientType: ClientType): T =
        clientsFlow.value.getValue(clientType).create(clazz)
}

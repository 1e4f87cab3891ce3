/*
 * Drops pooled connections from the three clients at once; evictAll closes and removes each pool's
 * idle connections, leaving connections in use alone.
 */
package by.a1.common.cleanarchitecture.network.retrofit

import okhttp3.OkHttpClient
import toothpick.InjectConstructor

@InjectConstructor
class OkHttpConnectionManager(
    private val authClient: OkHttpClient,
    private val noAuthClient: OkHttpClient,
    private val authCacheClient: OkHttpClient
) {
    fun evictConnections() {
        authClient.connectionPool.evictAll()
        noAuthClient.connectionPool.evictAll()
        authCacheClient.connectionPool.evictAll()
    }
}

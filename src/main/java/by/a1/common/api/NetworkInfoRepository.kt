/*
 * Fetches network info through a NO_AUTH client. It also offers a probe that uses that same
 * request to detect SSL handshake failures.
 */
package by.a1.common.api

import by.a1.common.api.network.NetworkInfoDto
import by.a1.common.cleanarchitecture.network.retrofit.ApiProvider
import by.a1.common.cleanarchitecture.network.retrofit.ClientType
import javax.net.ssl.SSLHandshakeException
import toothpick.InjectConstructor

@InjectConstructor
class NetworkInfoRepository(
    private val apiProvider: ApiProvider
) {
    private fun api() = apiProvider.createService(NetworkInfoApi::class.java, ClientType.NO_AUTH)

    /**
     * Returns true only for SSLHandshakeException and false on success. Any other exception
     * propagates to the caller.
     */
    suspend fun checkForSSLError(): Boolean {
        return try {
            getNetworkInfo()
            false
        } catch (e: SSLHandshakeException) {
            true
        }
    }

    suspend fun getNetworkInfo(): NetworkInfoDto {
        return api().networkInfo().data
    }
}

/*
 * Lets Toothpick inject an OkHttpClient made by OkHttpClientFactory.createPlainClient; every get()
 * call asks the factory again, so any reuse of clients is decided by the factory.
 */
package by.a1.common.cleanarchitecture.network.retrofit.provider

import androidx.compose.runtime.internal.StabilityInferred
import by.a1.common.cleanarchitecture.network.retrofit.OkHttpClientFactory
import javax.inject.Provider
import okhttp3.OkHttpClient
import toothpick.InjectConstructor

@StabilityInferred(parameters = 0)
@InjectConstructor
class OkHttpAuthProvider(
    private val clientFactory: OkHttpClientFactory,
) : Provider<OkHttpClient> {

    override fun get(): OkHttpClient = clientFactory.createPlainClient()
}

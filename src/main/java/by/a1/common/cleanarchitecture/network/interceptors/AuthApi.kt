package by.a1.common.cleanarchitecture.network.interceptors

import by.a1.common.api.auth.AuthApiInterface
import by.a1.common.api.json.GSON
import by.a1.common.features.main.ServerUrlRepository
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import toothpick.InjectConstructor

/**
 * AuthApi provides access to authentication-related API endpoints.
 * It uses Retrofit to create the API interface for making HTTP requests.
 *
 * @property authApi The authentication API interface for making auth-related requests.
 */
@InjectConstructor
class AuthApi(
    serverUrlRepository: ServerUrlRepository,
    okHttpClient: OkHttpClient
) {
    /**
     * The base URL is read once, when this object is built. Later changes to currentUrl do not
     * reach this instance.
     */
    private val retrofit = Retrofit.Builder()
        .baseUrl(serverUrlRepository.currentUrl)
        .client(okHttpClient)
        .addConverterFactory(GsonConverterFactory.create(GSON))
        .build()

    private val authApi = retrofit.create(AuthApiInterface::class.java)

    fun getAuthApi() = authApi
}

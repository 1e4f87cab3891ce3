/*
 * Process-wide list of OkHttp interceptors, kept in the order they were added.
 */
package by.a1.commonUtils

import okhttp3.Interceptor

object HttpInterceptorsProvider {
    private val interceptors = mutableListOf<Interceptor>()

    fun addInterceptor(interceptor: Interceptor) {
        interceptors.add(interceptor)
    }

    fun getInterceptors(): List<Interceptor> {
        return interceptors
    }
}

package com.talnemex.api

import by.a1.common.cleanarchitecture.network.retrofit.ApiProvider
import by.a1.common.cleanarchitecture.network.retrofit.ClientType
import by.a1.common.configs.ConfigApiInterface
import by.a1.common.configs.ConfigDto
import by.a1.common.configs.android.AndroidConfigDto
import kotlinx.coroutines.runBlocking
import rx.Single
import rx.schedulers.Schedulers
import toothpick.ktp.KTP

/**
 * The older generation's REST calls. Each hands on to the by.a1 Retrofit services (the app's
 * client, server address and auth) and answers as an rx [Single] on the io scheduler.
 */
class Api {

    fun getConfig(): Single<ConfigDto?> = call { configs().config()?.data }

    fun getAndroidConfig(): Single<AndroidConfigDto?> = call { configs().androidConfig()?.data }

    private fun configs() = service(ConfigApiInterface::class.java, ClientType.NO_AUTH)
}

internal fun <T : Any> service(clazz: Class<T>, clientType: ClientType): T =
    KTP.openRootScope().getInstance(ApiProvider::class.java).createService(clazz, clientType)

internal fun <T> call(block: suspend () -> T): Single<T> =
    Single.fromCallable { runBlocking { block() } }.subscribeOn(Schedulers.io())

/*
 * Holds the update check as a Single that emits false until setUpdateFunction replaces it with one
 * that runs the callable on the io scheduler for each subscriber.
 */
package com.talnemex.leanback.utils

import java.util.concurrent.Callable
import rx.Single
import rx.schedulers.Schedulers

object UpdateManager {

    private var isUpdateAvailable = Single.just(false)

    fun setUpdateFunction(callable: Callable<Boolean>) {
        isUpdateAvailable = Single.fromCallable(callable)
                .subscribeOn(Schedulers.io())
    }

    fun checkIsUpdateAvailable(): Single<Boolean> {
        return isUpdateAvailable
    }
}

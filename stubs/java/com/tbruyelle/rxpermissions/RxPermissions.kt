// Stand-in for the RxJava 1 runtime-permissions wrapper (no registry reached here serves it): asks the
// activity for the permissions through its activity result registry and emits one Permission each.
package com.tbruyelle.rxpermissions

import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import rx.Observable
import rx.android.schedulers.AndroidSchedulers

class RxPermissions(private val activity: ComponentActivity) {

    fun requestEach(vararg permissions: String): Observable<Permission> = Observable.create<Permission> { subscriber ->
        var launcher: ActivityResultLauncher<Array<String>>? = null
        launcher = activity.activityResultRegistry.register(
            "RxPermissions#${permissions.joinToString()}",
            ActivityResultContracts.RequestMultiplePermissions()
        ) { granted ->
            launcher?.unregister()
            permissions.forEach { subscriber.onNext(Permission(it, granted[it] == true)) }
            subscriber.onCompleted()
        }
        launcher.launch(arrayOf(*permissions))
    }.subscribeOn(AndroidSchedulers.mainThread())
}

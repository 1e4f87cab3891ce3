/*
 * Decides whether the launcher may start, after asking for location permissions.
 * checkLocationPermissions requests coarse and fine location one second after subscription, and
 * launchAllowed turns each result into true.
 */
package com.talnemex.velcom

import android.Manifest
import com.talnemex.activity.LauncherActivity
import com.tbruyelle.rxpermissions.RxPermissions
import java.util.concurrent.TimeUnit
import rx.Observable
import rx.schedulers.Schedulers

class VelcomSmartphoneLauncherActivity : LauncherActivity() {

    /**
     * requestEach emits one granted flag per permission. An error becomes a single false. Results
     * are observed on a new thread.
     */
    private fun checkLocationPermissions(): Observable<Boolean> =
            RxPermissions(this)
                    .requestEach(
                            Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.ACCESS_FINE_LOCATION
                    )
                    .map { it.granted }
                    .onErrorReturn { false }
                    .delaySubscription(
                            1, TimeUnit.SECONDS
                    ).observeOn(Schedulers.newThread())

    /**
     * Every emitted value becomes true, so a denied permission still yields true.
     */
    override fun launchAllowed(): Observable<Boolean> = checkLocationPermissions().map { true }
}

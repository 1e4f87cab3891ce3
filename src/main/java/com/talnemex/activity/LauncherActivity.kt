package com.talnemex.activity

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import by.a1.smartphone.screens.launch.LaunchActivity
import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers

/**
 * The older apps' start gate: once [launchAllowed] answers true, the program's launch screen opens
 * and this one closes. A subclass asks what it needs first (permissions, ...).
 */
open class LauncherActivity : AppCompatActivity() {
    private var launch: Subscription? = null

    open fun launchAllowed(): Observable<Boolean> = Observable.just(true)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        launch = launchAllowed()
            .first { it }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                startActivity(Intent(this, LaunchActivity::class.java).putExtras(intent))
                finish()
            }
    }

    override fun onDestroy() {
        launch?.unsubscribe()
        super.onDestroy()
    }
}

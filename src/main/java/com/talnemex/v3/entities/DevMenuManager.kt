/*
 * Exposes the dev menu's enabled flag as an observable that gives each new subscriber the current
 * value and emits again whenever a status-change broadcast arrives.
 */
package com.talnemex.v3.entities

import com.talnemex.tools.dev.menu.DevMenu
import by.a1.common.context.BroadcastReceiverImpl
import rx.Observable
import rx.subjects.BehaviorSubject

object DevMenuManager {
    private val enabledSubject: BehaviorSubject<Boolean>

    init {
        val devMenu = DevMenu.getInstance()
        // Seeded with the current flag so subscribers get a value at once, before any broadcast.
        enabledSubject = BehaviorSubject.create(devMenu.isDevMenuEnabled)

        // Re-publish the dev menu state whenever it changes
        BroadcastReceiverImpl {
            enabledSubject.onNext(DevMenu.getInstance().isDevMenuEnabled)
        }.register("action_dev_menu_status_changed")
    }

    fun observeDevMenuEnabled(): Observable<Boolean> = enabledSubject
}

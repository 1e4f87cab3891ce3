/*
 * A function object that returns an a_2 built from the POST_NOTIFICATIONS permission and 105.
 */
package com.talnemex.smartphone.screens.main

import android.Manifest
import k3.a_2

internal object PostNotificationPermission : () -> a_2 {
    override fun invoke() = a_2
        .a_3(Manifest.permission.POST_NOTIFICATIONS)
        .b(105)
        .a()
}

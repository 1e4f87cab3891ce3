/*
 * Routes each Unit emission to enterToPipAfterPermission with the activity and the
 * overlay-permission launcher, and does nothing when no PipHelper is given.
 */
package by.a1.smartphone.screens.player.fullscreen

import android.content.Intent

import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult

import by.a1.smartphone.features.player.pip.PipHelper
import by.a1.smartphone.screens.main.MainActivity

import kotlinx.coroutines.flow.FlowCollector

class PipPermissionCollector(
    private val pipHelper: PipHelper?,
    private val activity: MainActivity,
    private val requestOverlayPermission: ManagedActivityResultLauncher<Intent, ActivityResult>
) : FlowCollector<Unit> {

    override suspend fun emit(value: Unit) {
        // With a null helper the emission does nothing, so the permission launcher is not passed
        // on.
        pipHelper?.let {
            enterToPipAfterPermission(activity, it, requestOverlayPermission)
        }
    }
}

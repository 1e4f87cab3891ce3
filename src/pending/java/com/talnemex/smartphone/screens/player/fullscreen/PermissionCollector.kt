/*
 * For each Unit emission, starts a picture-in-picture request through the activity and the result
 * launcher, but only when a helper was supplied.
 */
package com.talnemex.smartphone.screens.player.fullscreen

import android.content.Intent

import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult

import by.a1.smartphone.screens.main.MainActivity

import pip.PipHelper

import kotlinx.coroutines.flow.FlowCollector

private class PermissionCollector(
    private val pipHelper: PipHelper?,
    private val activity: MainActivity,
    private val launcher: ManagedActivityResultLauncher<Intent, ActivityResult>
) : FlowCollector<Unit> {
    override suspend fun emit(value: Unit) {
        // With a null helper, every emission is ignored and no request is made.
        pipHelper?.let { requestPictureInPicture(activity, it, launcher) }
    }
}

// Stand-in for the coroutines permission library (no registry serves it): asks the activity for the
// permissions through its activity result registry and suspends until the user answers.
package com.eazypermissions.coroutinespermission

import android.content.pm.PackageManager
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.eazypermissions.common.model.PermissionResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume

object PermissionManager {

    suspend fun requestPermissions(
        activity: AppCompatActivity,
        requestId: Int,
        vararg permissions: String
    ): PermissionResult = withContext(Dispatchers.Main) {
        if (permissions.all { ContextCompat.checkSelfPermission(activity, it) == PackageManager.PERMISSION_GRANTED }) {
            return@withContext PermissionResult.PermissionGranted(requestId)
        }
        suspendCancellableCoroutine<PermissionResult> { continuation ->
            var launcher: ActivityResultLauncher<Array<String>>? = null
            launcher = activity.activityResultRegistry.register(
                "PermissionManager#$requestId",
                ActivityResultContracts.RequestMultiplePermissions()
            ) { granted ->
                launcher?.unregister()
                val denied = permissions.filter { granted[it] != true }
                continuation.resume(
                    if (denied.isEmpty()) PermissionResult.PermissionGranted(requestId)
                    else PermissionResult.PermissionDenied(requestId, denied)
                )
            }
            continuation.invokeOnCancellation { launcher.unregister() }
            launcher.launch(arrayOf(*permissions))
        }
    }
}

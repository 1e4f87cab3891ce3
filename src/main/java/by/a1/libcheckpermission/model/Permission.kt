package by.a1.libcheckpermission.model

import android.app.Activity
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat

/**
 * A runtime permission that an activity asks for under its own request code, and the reading of
 * the answer that comes back to onRequestPermissionsResult.
 */
class Permission private constructor(
    val permission: String,
    val requestCode: Int,
) {
    /** The answer: [GRANTED], [DENIED] (may be asked again) or [DENIED_NEVER_ASK] (asked no more). */
    class Result(private val result: Int) {
        fun getResult(): Int = result
    }

    /**
     * Reads the answer to this permission's request; an answer to another request code, or an
     * empty one (the request was cancelled), counts as denied.
     */
    fun onRequestPermissionsResult(activity: Activity, requestCode: Int, grantResults: IntArray): Result =
        Result(
            when {
                requestCode == this.requestCode &&
                    grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED -> GRANTED
                requestCode == this.requestCode && grantResults.isNotEmpty() &&
                    !ActivityCompat.shouldShowRequestPermissionRationale(activity, permission) -> DENIED_NEVER_ASK
                else -> DENIED
            }
        )

    class Builder(private val permission: String) {
        private var requestCode = 0

        fun setRequestCode(requestCode: Int) = apply { this.requestCode = requestCode }

        fun build() = Permission(permission, requestCode)
    }

    companion object {
        const val GRANTED = 0
        const val DENIED = 1
        const val DENIED_NEVER_ASK = 2
    }
}

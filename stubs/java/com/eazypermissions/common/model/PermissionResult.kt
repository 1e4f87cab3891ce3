// Stand-in for the coroutines permission library's result type (no registry serves it); see PermissionManager.kt.
package com.eazypermissions.common.model

sealed class PermissionResult(val requestCode: Int) {
    class PermissionGranted(requestCode: Int) : PermissionResult(requestCode)
    class PermissionDenied(requestCode: Int, val deniedPermissions: List<String>) : PermissionResult(requestCode)
}

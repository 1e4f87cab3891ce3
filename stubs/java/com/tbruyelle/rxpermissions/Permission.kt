// Stand-in for the permissions wrapper's answer for one permission; see RxPermissions.kt.
package com.tbruyelle.rxpermissions

class Permission(val name: String, val granted: Boolean)

/*
 * Finds the name of the running process and derives a suffix and a main-process check from it.
 * getProcessName uses Application.getProcessName on Android P and later, falls back to finding the
 * current pid in the running-app list, and returns an empty string when neither works.
 * getProcessSuffix keeps the part after the first colon with non-word characters removed, so
 * "pkg:web-view" becomes "webview"; a name without a colon gives null.
 */
package com.talnemex.libapplication.common.process

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Process

object ProcessHelper {

    /**
     * Возвращает нормализованное имя текущего процесса, используемое в качестве суффикса
     *
     * Например: "com.package.name:webklass" -> "webklass"
     */
    fun getProcessSuffix(context: Context): String? =
        getProcessName(context)?.takeUnless {
            it.isBlank()
        }?.let {
            val suffixRange = it.indexOf(':')
            if (suffixRange >= 0) {
                it.substring(suffixRange + 1).replace(Regex("\\W+"), "")
            } else {
                null
            }
        }

    /**
     * Возвращает имя текущего процесса
     */
    fun getProcessName(context: Context): String {
        val androidPName =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                Application.getProcessName()
            } else getProcessNameFromActivityManager(context)

        return androidPName?.takeUnless {
            it.isBlank()
        } ?: getProcessNameFromActivityManager(context)
    }

    fun getProcessNameFromActivityManager(context: Context): String {
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager

        val procInfos = activityManager?.runningAppProcesses

        return if (procInfos != null) {
            val myPid = Process.myPid()
            val myProcInfo = procInfos.firstOrNull { it.pid == myPid }
            myProcInfo?.processName ?: ""
        } else {
            ""
        }
    }

    fun isMainProcess(context: Context): Boolean {

        val name = getProcessName(context)

        // A process counts as main when its name is the bare package, the package plus ":Main", or
        // any name whose cleaned suffix is exactly "Main".
        return name == context.packageName ||
                name == context.packageName + ":Main" ||
                getProcessSuffix(context) == "Main"
    }

}

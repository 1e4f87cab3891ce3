package com.talnemex.libtvmediaplayer.verification.network

import com.talnemex.connectivity.ConnectionManager
import com.talnemex.utils.LogTv

/**
 * The network check that a player report starts: the device's connection state when the report was made,
 * told with the report (as an error when the report was asked for).
 */
object NetworkTest {
    private const val TAG = "NetworkTest"

    @JvmStatic
    fun start(report: String, needReport: Boolean) {
        val message = "[np] network: ${ConnectionManager.status}\n$report"
        if (needReport) LogTv.e(TAG, message) else LogTv.i(TAG, message)
    }
}

package com.norvolin.tv.push.v2.interfaces

import android.app.Activity
import android.os.Bundle

/**
 * Interface for handling push data on specific activity
 */
interface PushDataHandler {
    /**
     * Called in the activity specified via [PushManager.registerPushDataHandlingActivity]
     */
    fun handlePushData(data: Bundle, activity: Activity)
}

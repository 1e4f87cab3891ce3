package com.talnemex.libcommonutils

/**
 * The older generation's name for the analytics sender: one object with [com.talnemex.analytics.Analytics].
 */
typealias Analytics = com.talnemex.analytics.Analytics

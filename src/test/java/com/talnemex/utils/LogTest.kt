package com.talnemex.utils

import android.app.Application
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LogTest {

    /** A message is tagged with the class and method that logged it, through whichever overload. */
    @Test
    fun eachOverloadTagsItsCaller() {
        Log.i("plain line")
        Log.d { "lazy line" }
        Log.e(IllegalStateException("boom"))
        Log.warnPlain("warned line")
        val tags = ShadowLog.getLogs().filter { it.tag.startsWith("LogTest") || it.tag == "UNKNOWN" }.map { it.tag }
        assertEquals(List(4) { "LogTest.eachOverloadTagsItsCaller()" }, tags)
    }
}

package com.talnemex.androidtv.fragment

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import by.a1.androidTv.TvStart
import by.a1.androidTv.TvTestRunner
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.annotation.Config

/**
 * The older TV's guide page (the leanback registry's EPG page; its main screen is not built, so a plain activity
 * hosts it): its managers load the stand-in backend's channels and each channel's events into the grid.
 */
@RunWith(TvTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
class TvGuideFragmentTest {
    private val tv = TvStart()

    @After
    fun stop() = tv.stop()

    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun showsTheServedChannelsWithTheirEvents() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, TvGuideFragment()).commitNow()
        val root = activity.window.decorView
        // First Channel's day: Night Music at 00:00 UTC, Good Morning at 05:00; a row holds the day around now
        val shown = tv.idleUntil { texts(root).let { t -> "First Channel" in t && t.any { it.endsWith(" Good Morning") } } }
        assertTrue(texts(root).toString(), shown && texts(root).any { it.endsWith(" Night Music") })
    }
}

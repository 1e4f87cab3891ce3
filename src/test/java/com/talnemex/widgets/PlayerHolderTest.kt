package com.talnemex.widgets

import android.app.Activity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import by.a1.common.player.legacy.widgets.PlayerHolder as LegacyPlayerHolder

/**
 * The player holders' surface: one destroyed after its surface went away (the app in the background)
 * leaves no stale SurfaceView when the next one is made.
 */
@RunWith(RobolectricTestRunner::class)
class PlayerHolderTest {

    @Test
    fun aSurfaceDestroyedAfterItsSurfaceWentAwayLeavesNoStaleView() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val holder = PlayerHolder(activity)
        // attached to the window, it makes its surface
        activity.setContentView(holder)
        holder.surfaceCreated(null)
        holder.surfaceDestroyed(null)
        holder.destroySurface()
        holder.createSurfaceIfNeeded()
        assertEquals(1, holder.childCount)
    }

    @Test
    fun aLegacySurfaceDestroyedAfterItsSurfaceWentAwayLeavesNoStaleView() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val holder = LegacyPlayerHolder(activity)
        holder.createSurfaceIfNeeded()
        holder.surfaceCreated()
        holder.surfaceDestroyed()
        holder.destroySurface()
        holder.createSurfaceIfNeeded()
        assertEquals(1, holder.childCount)
    }
}

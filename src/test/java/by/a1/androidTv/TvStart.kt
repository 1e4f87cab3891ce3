package by.a1.androidTv

import android.app.Activity
import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.provider.Settings
import androidx.media3.session.MediaSessionService
import by.a1.androidTv.newscreens.splash.SplashScreenState
import by.a1.androidTv.screens.main.MainActivity
import by.a1.mediaplayer.session.MediaPlayerService
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.backend.StubBackend
import java.time.Duration

/**
 * Starts the TV app as a user does: with the stand-in backend running, the manifest's leanback launcher activity
 * starts and runs its start-up (configs, sign-in state, menu pages) until the splash gives way.
 */
class TvStart {
    private val backend = StubBackend.start(18080)

    fun stop() = backend.stop()

    fun launcherActivity(): Class<out Activity> {
        val app: Application = RuntimeEnvironment.getApplication()
        val query = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LEANBACK_LAUNCHER).setPackage(app.packageName)
        val name = app.packageManager.queryIntentActivities(query, 0).single().activityInfo.name
        @Suppress("UNCHECKED_CAST")
        return Class.forName(name) as Class<out Activity>
    }

    /** Runs the main looper, letting background work land, until [done] holds or [timeout] passes. */
    fun idleUntil(timeout: Duration = Duration.ofSeconds(30), done: () -> Boolean): Boolean {
        val end = System.nanoTime() + timeout.toNanos()
        while (System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            if (done()) return true
            Thread.sleep(20)
        }
        return done()
    }

    fun startMainActivity(): MainActivity {
        bindPlayerService()
        // animations off, as a device's setting can turn them: the home's endless ones would never let the looper idle
        Settings.Global.putFloat(RuntimeEnvironment.getApplication().contentResolver, Settings.Global.ANIMATOR_DURATION_SCALE, 0f)
        val activity = Robolectric.buildActivity(launcherActivity()).setup().get() as MainActivity
        val state = activity.mainViewModel.mainScreenState
        idleUntil { state.value.splashScreenState == SplashScreenState.WithoutSplash || state.value.errorScreenState != null }
        return activity
    }

    /** Robolectric binds no service by itself: the player's media session binds to its running service. */
    private fun bindPlayerService() {
        val app: Application = RuntimeEnvironment.getApplication()
        val intent = Intent(MediaSessionService.SERVICE_INTERFACE).setComponent(ComponentName(app, MediaPlayerService::class.java))
        val service = Robolectric.buildService(MediaPlayerService::class.java, intent).create().get()
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, intent.component, service.onBind(intent))
    }
}

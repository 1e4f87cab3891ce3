package by.a1.smartphone

import android.app.Activity
import android.app.Application
import android.app.Service
import android.content.ComponentName
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import androidx.media3.session.MediaSessionService
import androidx.work.Configuration
import androidx.work.WorkManager
import by.a1.common.offline.VokaTvMediaStorageService
import by.a1.mediaplayer.session.MediaPlayerService
import by.a1.smartphone.screens.main.MainActivity
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController
import stubs.backend.StubBackend
import toothpick.Toothpick
import java.time.Duration

/**
 * Starts the phone app as a user does: with the stand-in backend running, the manifest's launcher
 * activity starts, and the activity that it opens starts in turn, until MainActivity shows the
 * server's main page.
 */
class PhoneStart {
    val backend = StubBackend.start(18080)
    private val services = mutableListOf<ServiceController<out Service>>()

    /**
     * Ends the services it bound (the media session's id must be free for the next start) and the backend, and drops
     * the app's object graph: the next test's application installs its own, as a new process does (else it kept the
     * previous test's player, whose late events could close the next test's player).
     */
    fun stop() {
        services.forEach { it.destroy() }
        backend.stop()
        Toothpick.reset()
    }

    fun launcherActivity(): Class<out Activity> {
        val app: Application = RuntimeEnvironment.getApplication()
        val query = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        val name = app.packageManager.queryIntentActivities(query, 0).single().activityInfo.name
        @Suppress("UNCHECKED_CAST")
        return Class.forName(name) as Class<out Activity>
    }

    /** Runs the main looper, letting background work land, until [done] holds or [timeout] passes. */
    fun idleUntil(timeout: Duration = Duration.ofSeconds(60), done: () -> Boolean): Boolean {
        val end = System.nanoTime() + timeout.toNanos()
        while (System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            if (done()) return true
            Thread.sleep(20)
        }
        return done()
    }

    /**
     * As [idleUntil], drawing [activity]'s window after each step: Robolectric draws no frame, and a Compose
     * screen measures and places what it adds to a laid-out view only when it draws.
     */
    fun idleDrawingUntil(activity: Activity, timeout: Duration = Duration.ofSeconds(60), done: () -> Boolean): Boolean {
        val view = activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        return idleUntil(timeout) {
            view.draw(Canvas(bitmap))
            done()
        }
    }

    /** [shown]: what MainActivity shows once started (the main page, unless a start-up screen covers it). */
    fun startMainActivity(shown: MainActivity.() -> Boolean = { isMainPageShown() }): ActivityController<MainActivity> {
        bindServices()
        // Robolectric merges no library manifest, so androidx.startup never initializes WorkManager (a signed-in start schedules work)
        if (!WorkManager.isInitialized()) WorkManager.initialize(RuntimeEnvironment.getApplication(), Configuration.Builder().build())
        val launch = Robolectric.buildActivity(launcherActivity()).setup()
        val started = shadowOf(launch.get())
        check(idleUntil { started.peekNextStartedActivity() != null }) { "the launcher opened nothing" }
        val next = started.nextStartedActivity
        check(next.component?.className == MainActivity::class.java.name) { "the launcher opened $next" }
        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup()
        check(idleUntil { main.get().shown() }) { "MainActivity did not show the main page" }
        return main
    }

    /** Robolectric binds no service by itself: the player's media session and the downloads store bind to running services. */
    private fun bindServices() {
        val app: Application = RuntimeEnvironment.getApplication()
        val player = Intent(MediaSessionService.SERVICE_INTERFACE).setComponent(ComponentName(app, MediaPlayerService::class.java))
        val storage = Intent(app, VokaTvMediaStorageService::class.java)
        for (intent in listOf(player, storage)) {
            val service = Robolectric.buildService(Class.forName(intent.component!!.className) as Class<out Service>, intent).create().also(services::add).get()
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, intent.component, service.onBind(intent))
        }
    }

    private fun MainActivity.isMainPageShown(): Boolean {
        val mainPageId = mainViewModel.menuState.value?.mainPageId ?: return false
        return router.mainNavController.currentDestination?.id == mainPageId
    }
}

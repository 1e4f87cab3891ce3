package by.a1.androidTv

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import by.a1.androidTv.newscreens.splash.SplashScreenState
import by.a1.androidTv.screens.main.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import stubs.backend.StubBackend
import java.io.File
import java.time.Duration

/**
 * The README's TV start command (`mvn -B test -Dtest=TvAppStart`): with the stand-in backend running, starts the
 * TV app's leanback launcher activity from its manifest and saves what shows as a PNG whose path it prints.
 */
@RunWith(TvTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class TvAppStart {
    private val backend = StubBackend.start(18080)

    @After
    fun stop() = backend.stop()

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        val query = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LEANBACK_LAUNCHER).setPackage(app.packageName)
        assertEquals(MainActivity::class.java.name, app.packageManager.queryIntentActivities(query, 0).single().activityInfo.name)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // configs, sign-in state and menu pages load on background threads: wait until the splash gives way
        val deadline = System.currentTimeMillis() + 20_000
        while (activity.mainViewModel.mainScreenState.value.splashScreenState != SplashScreenState.WithoutSplash &&
            activity.mainViewModel.mainScreenState.value.errorScreenState == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        val view = activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        val file = File(System.getProperty("tv.screenshot", "target/tv-start.png")).absoluteFile
        file.parentFile?.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("TV app screenshot: $file")
    }
}

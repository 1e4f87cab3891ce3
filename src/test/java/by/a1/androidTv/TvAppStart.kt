package by.a1.androidTv

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Handler
import android.os.Looper
import android.view.PixelCopy
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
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
    private val tv = TvStart()

    @After
    fun stop() = tv.stop()

    @Test
    fun start() {
        val activity = tv.startMainActivity()
        val view = activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        // the home page's blocks load on background threads; Robolectric draws no frame by itself, and the first
        // draw gives the images the size that they wait for before they load
        repeat(2) {
            tv.idleUntil(Duration.ofSeconds(4)) { false }
            view.draw(Canvas(bitmap))
        }
        // the images come as hardware bitmaps, which a software canvas leaves out (the focused banner then showed as
        // its white glow alone): the screen is copied as the device shows it, through Robolectric's hardware rendering
        System.setProperty("robolectric.pixelCopyRenderMode", "hardware")
        var copied = -1
        PixelCopy.request(activity.window, bitmap, { copied = it }, Handler(Looper.getMainLooper()))
        check(tv.idleUntil { copied >= 0 } && copied == PixelCopy.SUCCESS) { "screen copy failed: $copied" }
        val file = File(System.getProperty("tv.screenshot", "target/tv-start.png")).absoluteFile
        file.parentFile?.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("TV app screenshot: $file")
    }
}

package by.a1.androidTv

import android.graphics.Bitmap
import android.graphics.Canvas
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.nio.ByteBuffer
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
        // the native graphics resolve their java.nio classes on the first buffer call: made here, on the test's thread,
        // so that the image decoding on the loader's threads does not make it (it aborts the JVM there, now and then)
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(ByteBuffer.allocate(4))
        val activity = tv.startMainActivity()
        val view = activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        // the home page's blocks load on background threads; Robolectric draws no frame by itself, and the first
        // draw gives the images the size that they wait for before they load
        repeat(2) {
            tv.idleUntil(Duration.ofSeconds(4)) { false }
            view.draw(Canvas(bitmap))
        }
        val file = File(System.getProperty("tv.screenshot", "target/tv-start.png")).absoluteFile
        file.parentFile?.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("TV app screenshot: $file")
    }
}

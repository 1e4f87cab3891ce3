package by.a1.smartphone

import android.graphics.Bitmap
import android.graphics.Canvas
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The README's phone start command (`mvn -B test -Dtest=PhoneAppStart`): starts the phone app from
 * its manifest's launcher against the stand-in backend, waits for the main page and saves what
 * shows as a PNG whose path it prints. Native graphics draw the text that the legacy mode leaves out.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PhoneAppStart {
    private val phone = PhoneStart()

    @After
    fun stop() = phone.stop()

    @Test
    fun start() {
        val activity = phone.startMainActivity().get()
        phone.idleUntil(java.time.Duration.ofSeconds(5)) { false }
        val view = activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        val file = File(System.getProperty("phone.screenshot", "target/phone-start.png")).absoluteFile
        file.parentFile?.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Phone app screenshot: $file")
    }
}

package by.a1.androidTv

import android.app.Activity
import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.media3.session.MediaSessionService
import by.a1.androidTv.newscreens.splash.SplashScreenState
import by.a1.androidTv.screens.main.MainActivity
import by.a1.mediaplayer.session.MediaPlayerService
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import org.robolectric.config.ConfigurationRegistry
import stubs.backend.StubBackend
import java.nio.ByteBuffer
import java.time.Duration

/**
 * Starts the TV app as a user does: with the stand-in backend running, the manifest's leanback launcher activity
 * starts and runs its start-up (configs, sign-in state, menu pages) until the splash gives way.
 */
class TvStart {
    private val backend = StubBackend.start(18080)

    fun stop() = backend.stop()

    /** The started activity's controller, that moves it through its lifecycle. */
    lateinit var controller: ActivityController<out Activity>

    fun launcherActivity(): Class<out Activity> {
        val app: Application = RuntimeEnvironment.getApplication()
        val query = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LEANBACK_LAUNCHER).setPackage(app.packageName)
        val name = app.packageManager.queryIntentActivities(query, 0).single().activityInfo.name
        @Suppress("UNCHECKED_CAST")
        return Class.forName(name) as Class<out Activity>
    }

    /**
     * Runs the main looper, letting background work land, until [done] holds or [timeout] passes. A started activity's
     * screen is drawn each round under native graphics, as a device draws its frames: Robolectric draws none by
     * itself, and screens wait for drawn frames (image sizes, the TV screen's lists after a menu click).
     */
    fun idleUntil(timeout: Duration = Duration.ofSeconds(60), done: () -> Boolean): Boolean {
        // only native graphics draw a screen (legacy ones give vector images no bitmap to draw into)
        val drawing = ConfigurationRegistry.get(GraphicsMode.Mode::class.java) == GraphicsMode.Mode.NATIVE
        val end = System.nanoTime() + timeout.toNanos()
        while (System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            if (drawing) drawFrame()
            if (done()) return true
            Thread.sleep(20)
        }
        return done()
    }

    private var frame: Bitmap? = null

    private fun drawFrame() {
        if (!::controller.isInitialized) return
        val view = controller.get().window.decorView
        if (view.width == 0 || view.height == 0) return
        val bitmap = frame?.takeIf { it.width == view.width && it.height == view.height }
            ?: Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888).also { frame = it }
        view.draw(Canvas(bitmap))
    }

    /** Starts the launcher activity, with [intent] (such as a deep link's) when given. */
    fun startMainActivity(intent: Intent? = null): MainActivity {
        bindPlayerService()
        // the native graphics resolve their java.nio classes on the first buffer call: made here, on the test's thread,
        // so that the image decoding on the loader's threads does not make it (it aborts the JVM there, now and then)
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(ByteBuffer.allocate(4))
        // animations off, as a device's setting can turn them: the home's endless ones would never let the looper idle
        Settings.Global.putFloat(RuntimeEnvironment.getApplication().contentResolver, Settings.Global.ANIMATOR_DURATION_SCALE, 0f)
        controller = Robolectric.buildActivity(launcherActivity(), intent).setup()
        val activity = controller.get() as MainActivity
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

    /** The composed nodes of [activity]'s screen. */
    fun nodes(activity: Activity): List<SemanticsNode> {
        fun roots(view: View): List<RootForTest> = when {
            view is RootForTest -> listOf(view)
            view is ViewGroup -> (0 until view.childCount).flatMap { roots(view.getChildAt(it)) }
            else -> emptyList()
        }
        return roots(activity.window.decorView).flatMap { it.semanticsOwner.getAllSemanticsNodes(false) }
    }

    /** The composed nodes of [activity]'s screen that carry a test tag, by tag. */
    fun tagged(activity: Activity): Map<String, SemanticsNode> =
        nodes(activity).mapNotNull { node -> node.config.getOrNull(SemanticsProperties.TestTag)?.let { it to node } }.toMap()

    /** The texts that [activity]'s screen shows. */
    fun texts(activity: Activity): List<String> =
        nodes(activity).flatMap { node -> node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } }

    /** Waits for the node tagged [tag] and clicks it, as the remote's centre key does. */
    fun click(activity: Activity, tag: String) {
        check(idleUntil { tag in tagged(activity) }) { "no $tag on screen" }
        tagged(activity).getValue(tag).config[SemanticsActions.OnClick].action!!.invoke()
    }

    /** Waits for the text [text] and clicks the control that holds it. */
    fun clickText(activity: Activity, text: String) {
        check(idleUntil { text in texts(activity) }) { "no $text on screen" }
        var node: SemanticsNode? = nodes(activity).first { node ->
            node.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == text }
        }
        while (node != null && SemanticsActions.OnClick !in node.config) node = node.parent
        node!!.config[SemanticsActions.OnClick].action!!.invoke()
    }
}

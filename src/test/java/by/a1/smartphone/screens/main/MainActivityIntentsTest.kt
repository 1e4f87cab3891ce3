package by.a1.smartphone.screens.main

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import by.a1.common.utils.geoRestriction.GeoRestriction
import by.a1.smartphone.PhoneStart
import by.a1.smartphone.R
import com.norvolin.tv.push.v2.interfaces.PushManager
import com.talnemex.tools.preferences.Preferences
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** What reaches the running phone MainActivity from outside: deep links, pushes, the downloads reminder, the permission ask, the geo check. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MainActivityIntentsTest {
    private val phone = PhoneStart()

    @After
    fun stop() = phone.stop()

    private fun ActivityController<MainActivity>.open(intent: Intent, destination: Int): Bundle {
        newIntent(intent)
        val router = get().router
        check(phone.idleUntil { router.mainNavController.currentDestination?.id == destination }) {
            "${intent.data} opened ${router.mainNavController.currentDestination?.label}"
        }
        return router.mainNavController.currentBackStackEntry!!.arguments!!
    }

    @Test
    fun appAndWebHostDeeplinksOpenTheirScreens() {
        val main = phone.startMainActivity()

        val channel = main.open(Intent(Intent.ACTION_VIEW, Uri.parse("rosing://channels/ch-1?autoplay=true")), R.id.destinationChannelDetails)
        assertEquals("ch-1", channel.getString("id"))
        assertTrue(channel.getBoolean("autoplay"))

        val movie = main.open(Intent(Intent.ACTION_VIEW, Uri.parse("https://tv.example/movies/m-1")), R.id.destinationMovieDetailsPage)
        assertEquals("m-1", movie.getString("id"))
        assertEquals(false, movie.getBoolean("autoplay"))

        // the site's home link names no page: the screen stays
        main.get().router.navigate(Uri.parse("https://tv.example/"))
        phone.idleUntil(Duration.ofSeconds(2)) { false }
        assertEquals(R.id.destinationMovieDetailsPage, main.get().router.mainNavController.currentDestination?.id)
    }

    /** A tapped push shows its message; confirming opens its deeplink. */
    @Test
    fun anOpenedPushAsksThenOpensItsDeeplink() {
        val main = phone.startMainActivity()
        val push = bundleOf("action" to """{"type":"deeplink","link":"rosing://movies/m-2","message":"A new film"}""")
        main.newIntent(Intent(main.get(), MainActivity::class.java).putExtra(PushManager.KEY_PUSH_DATA_BUNDLE, push))
        phone.idleUntil { ShadowDialog.getShownDialogs().any { it is AlertDialog && it.isShowing } }
        val dialog = ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>().last()

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        phone.idleUntil { shadowOf(main.get()).peekNextStartedActivity() != null }
        val opened = shadowOf(main.get()).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals("m-2", main.open(opened, R.id.destinationMovieDetailsPage).getString("id"))
    }

    /** The downloads reminder's launch extra opens the downloads list without the bottom bar. */
    @Test
    fun theDownloadsReminderOpensDownloads() {
        val main = phone.startMainActivity()
        val reminder = Intent(main.get(), MainActivity::class.java)
            .putExtra("reminder_notification_bundle_key", bundleOf("reminder_notification_bundle_data" to 1))
        val args = main.open(reminder, R.id.destinationDownloadsFragment)
        assertEquals(false, args.getBoolean("visibleBottomNavigation"))
    }

    /** On a first start the notification permission is asked; a denial with no rationale is remembered as never-ask. */
    @Test
    fun theNotificationPermissionIsAskedAndANeverAskDenialRemembered() {
        val activity = phone.startMainActivity().get()
        // the dialog composes in a window of its own
        fun nodes() = ShadowDialog.getShownDialogs().filter { it.isShowing }.flatMap { dialog ->
            fun roots(view: View): List<RootForTest> = when (view) {
                is RootForTest -> listOf(view)
                is ViewGroup -> (0 until view.childCount).flatMap { roots(view.getChildAt(it)) }
                else -> emptyList()
            }
            roots(dialog.window!!.decorView)
        }.flatMap { it.semanticsOwner.getAllSemanticsNodes(false) }
        fun SemanticsNode.text() = config.getOrNull(SemanticsProperties.Text).orEmpty().joinToString { it.text }
        assertTrue(phone.idleUntil {
            nodes().map { it.text() }.containsAll(listOf(activity.getString(R.string.push_permission_title), activity.getString(R.string.push_permission_text)))
        })
        var confirm: SemanticsNode? = nodes().first { it.text() == activity.getString(R.string.push_permission_confirm_button) }
        while (confirm != null && SemanticsActions.OnClick !in confirm.config) confirm = confirm.parent
        confirm!!.config[SemanticsActions.OnClick].action!!.invoke()
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.POST_NOTIFICATIONS), request.requestedPermissions.toList())
        val permission = arrayOf(Manifest.permission.POST_NOTIFICATIONS)

        activity.onRequestPermissionsResult(request.requestCode, permission, intArrayOf(PackageManager.PERMISSION_DENIED))
        assertTrue(Preferences.getInstance().sharedPreferences.getBoolean("push_notification_is_never_ask", false))
        activity.onRequestPermissionsResult(request.requestCode, permission, intArrayOf(PackageManager.PERMISSION_GRANTED))
        assertEquals(false, Preferences.getInstance().sharedPreferences.getBoolean("push_notification_is_never_ask", true))
    }

    /** A failed geo check opens the geo wall over the pages; a passed one closes it. */
    @Test
    fun aFailedGeoCheckOpensTheGeoWallAndAPassedOneClosesIt() {
        val activity = phone.startMainActivity().get()
        val nav = activity.router.mainNavController
        // the app's own check passes here; its answer, should it come later, would close the wall
        check(phone.idleUntil { activity.geoRestriction.state.value == GeoRestriction.State.Success })
        phone.idleUntil(Duration.ofMillis(300)) { false }
        handleGeoRestrictionState(activity, GeoRestriction.State.Failure)
        check(phone.idleUntil { nav.currentDestination?.id == R.id.destinationGeoRestriction })

        handleGeoRestrictionState(activity, GeoRestriction.State.Success)
        check(phone.idleUntil { nav.currentDestination?.id == activity.mainViewModel.menuState.value!!.mainPageId })
    }
}

package by.a1.smartphone.screens.personal.account

import android.graphics.drawable.BitmapDrawable
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.fragment.findNavController
import by.a1.common.signIn
import by.a1.common.widgets.AvatarView
import by.a1.smartphone.PhoneStart
import by.a1.smartphone.R
import by.a1.smartphone.screens.main.MainActivity
import by.a1.smartphone.screens.personal.vewSummary.ViewSummaryFragment
import by.a1.smartphone.util.view.childrenRecursiveSequence
import com.bumptech.glide.Glide
import com.talnemex.glide.GlideInit
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** The account hub opens with its Account / Profiles / Settings tabs; from it, the viewing summary screen loads the summary. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AccountFragmentTest {
    private val phone = PhoneStart()

    @After
    fun stop() = phone.stop()

    private fun MainActivity.screen(): Fragment? =
        (supportFragmentManager.findFragmentById(R.id.mainNavContainer) as NavHostFragment).childFragmentManager.primaryNavigationFragment

    @Test
    fun hubTabsAndViewSummary() {
        signIn()
        val activity = phone.startMainActivity().get()
        activity.router.mainNavController.navigate(R.id.actionAccount)
        assertTrue(phone.idleUntil(Duration.ofSeconds(60)) { activity.screen() is AccountFragment })
        val account = activity.screen() as AccountFragment
        val tabs = account.binding.accountTabs
        assertEquals(listOf("Account", "Profiles", "Settings"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })

        // what the Account tab's viewing-summary entry does
        account.findNavController().navigate(AccountFragmentDirections.actionAccountToViewSummary())
        assertTrue(phone.idleUntil(Duration.ofSeconds(60)) {
            (activity.screen() as? ViewSummaryFragment)?.data?.stateHandler?.content != null
        })
    }

    /** The hub's avatar (the profile's picture, an AvatarInfo) loads through the loaders that Glide's module, GlideInit, registers. */
    @Test
    fun profileAvatarLoadsThroughGlideInit() {
        signIn()
        val activity = phone.startMainActivity().get()
        activity.router.mainNavController.navigate(R.id.actionAccount)
        assertTrue(phone.idleUntil(Duration.ofSeconds(60)) {
            activity.window.decorView.childrenRecursiveSequence().any { it is AvatarView && it.drawable is BitmapDrawable }
        })
        assertTrue(Glide.get(activity).bitmapPool is GlideInit.LruBitmapPoolWithContext)
    }
}

package by.a1.smartphone.screens.stories

import by.a1.common.stories.StoriesRepository
import by.a1.smartphone.ComposeTaps
import by.a1.smartphone.PhoneStart
import by.a1.smartphone.R
import com.talnemex.libapplication.common.ApplicationInfoHelper
import com.talnemex.tools.preferences.IntPreference
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import toothpick.ktp.KTP

/** The first start after the app's version changed shows the server's update story; its button opens its deep link. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StoriesFragmentTest {
    private val phone = PhoneStart()

    @After
    fun stop() = phone.stop()

    @Test
    fun anUpdatedAppShowsItsStoryAtStartUp() {
        // stories were last seen by another version of the app
        IntPreference("stories_last_version").value = ApplicationInfoHelper.getVersionCode(RuntimeEnvironment.getApplication()) + 1
        val main = phone.startMainActivity {
            router.mainNavController.currentDestination?.id in listOf(R.id.destinationStories, mainViewModel.menuState.value?.mainPageId)
        }
        val activity = main.get()
        val nav = activity.router.mainNavController
        fun storiesShown() = nav.currentDestination?.id == R.id.destinationStories
        val stories = KTP.openRootScope().getInstance(StoriesRepository::class.java)
        if (!storiesShown()) {
            // the story came after the start looked for it: the next start of the screen shows it
            assertTrue(phone.idleUntil { runBlocking { stories.get() } != null })
            main.pause().stop().restart().start().resume()
        }
        assertTrue(phone.idleUntil { storiesShown() })

        // the story's first item shows with its button, which opens the item's deep link (a channel's page)
        assertTrue(phone.idleDrawingUntil(activity) { ComposeTaps.texts(activity).containsAll(listOf("Channel pages", "Open")) })
        ComposeTaps.tap(activity, "Open")
        assertTrue(phone.idleUntil { nav.currentDestination?.id == R.id.destinationChannelDetails })
        assertEquals("ch-1", nav.currentBackStackEntry?.arguments?.getString("id"))
        // once shown, the story is not offered again
        assertTrue(phone.idleUntil { runBlocking { stories.get() } == null })
    }
}

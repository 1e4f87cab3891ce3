package by.a1.smartphone.screens.help.settings

import android.app.SearchManager
import android.net.Uri
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.state.ToggleableState
import by.a1.common.TvSuggestionProvider
import by.a1.common.player.session.BackgroundPlayingPreference
import by.a1.smartphone.ComposeTaps
import by.a1.smartphone.PhoneStart
import by.a1.smartphone.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode

/**
 * The settings screen turns background playing on and off through its check box and clears the search
 * history at a tap, saying so; with no languages offered it shows no language choice.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SettingsFragmentTest {
    private val phone = PhoneStart()

    @After
    fun stop() = phone.stop()

    @Test
    fun settingsSwitchBackgroundPlayingAndClearTheSearchHistory() {
        val resolver = RuntimeEnvironment.getApplication().contentResolver
        val uri = Uri.parse("content://by.a1.smartphone/" + SearchManager.SUGGEST_URI_PATH_QUERY)
        fun suggestions() = resolver.query(uri, null, null, arrayOf(""), null)!!.use { it.count }
        // queries searched before
        TvSuggestionProvider.save("news")
        TvSuggestionProvider.save("sport")
        val activity = phone.startMainActivity().get()
        assertTrue(phone.idleUntil { suggestions() == 2 })
        activity.router.mainNavController.navigate(R.id.destinationSettings)
        assertTrue(phone.idleUntil { activity.getString(R.string.clear_history) in ComposeTaps.texts(activity) })
        assertFalse(activity.getString(R.string.select_language) in ComposeTaps.texts(activity))

        val before = BackgroundPlayingPreference.value
        fun checkBox() = ComposeTaps.nodes(activity).single { SemanticsProperties.ToggleableState in it.config }
        assertEquals(ToggleableState(before), checkBox().config[SemanticsProperties.ToggleableState])
        checkBox().config[SemanticsActions.OnClick].action!!.invoke()
        assertTrue(phone.idleUntil { BackgroundPlayingPreference.value == !before })
        assertTrue(phone.idleUntil { checkBox().config[SemanticsProperties.ToggleableState] == ToggleableState(!before) })

        ComposeTaps.tap(activity, activity.getString(R.string.clear_history))
        assertTrue(phone.idleUntil { activity.getString(R.string.completed) in ComposeTaps.texts(activity) })
        assertTrue(phone.idleUntil { suggestions() == 0 })
    }
}

package by.a1.androidTv.screens.eventinfo

import android.app.Activity
import android.view.KeyEvent
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import by.a1.androidTv.R
import by.a1.androidTv.TvStart
import by.a1.androidTv.TvTestRunner
import by.a1.androidTv.testing.TestTags
import by.a1.common.content.ContentIdentity
import by.a1.common.content.ContentType
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.net.URL
import java.text.SimpleDateFormat
import java.time.Duration
import java.time.Instant
import java.util.Date
import java.util.Locale
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The centre key on a card of a programme still to come (the home's "Coming up" row) opens the programme's
 * details: its title and time as the stand-in serves them, its description on the "about the event" tab, and its
 * recorded airings on the recordings' tab.
 */
@RunWith(TvTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class EventDetailsTest {
    private val tv = TvStart()

    @After
    fun stop() = tv.stop()

    @Test
    fun aComingProgrammeCardOpensItsDetails() {
        val activity = tv.startMainActivity()
        // the home shows its rows once every block has loaded
        check(tv.idleUntil { tv.tagged(activity).keys.any { it.startsWith("card_") } }) { "no rows on the home" }
        // down the rows until a coming programme's card has the focus
        var eventId: String? = null
        repeat(8) {
            if (eventId == null) {
                val before = focusedCard(activity)
                press(activity, KeyEvent.KEYCODE_DPAD_DOWN)
                tv.idleUntil(Duration.ofSeconds(30)) { focusedCard(activity).let { it != null && it != before } }
                // the stand-in's "Coming up" row: each channel's next programme
                eventId = get("v3/card_collection_items?filter%5Bcollection_id_eq%5D=col-up-next").getAsJsonArray("data")
                    .map { card -> card.asJsonObject["resource_id"].asString }
                    .firstOrNull { id -> TestTags.Cards.cardTag(ContentIdentity(id, ContentType.PROGRAM_EVENTS)) == focusedCard(activity) }
            }
        }
        checkNotNull(eventId) { "no coming programme's card on the home" }
        val event = get("v2/epg/program_events/$eventId").getAsJsonObject("data")
        press(activity, KeyEvent.KEYCODE_DPAD_CENTER)

        val time = SimpleDateFormat("H:mm", Locale.getDefault())
        val times = listOf("start_at", "end_at").map { time.format(Date.from(Instant.parse(event[it].asString))) }
        assertTrue(tv.idleUntil { "tv_event_details_screen" in tv.tagged(activity) && event["name"].asString in tv.texts(activity) })
        assertTrue(times.joinToString(" - ") in tv.texts(activity))
        // the tabs take the focus: right goes from "about the channel" to "about the event"
        assertTrue(tv.idleUntil { activity.getString(R.string.tab_about_event) in focused(activity) })
        press(activity, KeyEvent.KEYCODE_DPAD_RIGHT)
        assertTrue(tv.idleUntil { event["description"].asString in tv.texts(activity) })
        // the programme's last airing, inside its channel's catch-up period, is listed on the recordings' tab,
        // past the coming airings' tab
        val aired = get("v2/epg/programs/${event["program_id"].asString}/program_events?channel_id=${event["channel_id"].asString}")
            .getAsJsonArray("data").map { it.asJsonObject }.last { Instant.parse(it["end_at"].asString) < Instant.now() }
        assertTrue(activity.getString(R.string.available_records) in focused(activity))
        repeat(2) { press(activity, KeyEvent.KEYCODE_DPAD_RIGHT) }
        val day = SimpleDateFormat("d MMMM", Locale.getDefault()).format(Date.from(Instant.parse(aired["start_at"].asString)))
        assertTrue(tv.idleUntil { day in tv.texts(activity) })
    }

    private fun get(path: String): JsonObject = JsonParser.parseString(URL("http://127.0.0.1:18080/$path").readText()).asJsonObject

    private fun press(activity: Activity, code: Int) {
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, code))
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, code))
    }

    /** The test tags and texts within the focused node. */
    private fun focused(activity: Activity): List<String> {
        fun all(node: SemanticsNode): List<String> = listOfNotNull(node.config.getOrNull(SemanticsProperties.TestTag)) +
            node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } + node.children.flatMap { all(it) }
        return tv.nodes(activity).filter { it.config.getOrNull(SemanticsProperties.Focused) == true }.flatMap { all(it) }
    }

    private fun focusedCard(activity: Activity): String? = focused(activity).firstOrNull { it.startsWith("card_") }
}

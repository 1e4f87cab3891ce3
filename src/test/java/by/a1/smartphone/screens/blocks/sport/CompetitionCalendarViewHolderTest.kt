package by.a1.smartphone.screens.blocks.sport

import android.os.Looper
import android.view.LayoutInflater
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import by.a1.common.content.events.items.Day
import by.a1.common.content.sport.CompetitionCalendarInfo
import by.a1.common.content.sport.CompetitionEventsCalendarItem
import by.a1.smartphone.R
import java.util.Date
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CompetitionCalendarViewHolderTest {
    /** A competition's calendar block shows its days in the day strip. */
    @Test
    fun theCalendarShowsItsDays() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).apply { get().setTheme(R.style.AppTheme) }.setup().get()
        val view = LayoutInflater.from(activity).inflate(R.layout.item_matches_calendar, null)
        activity.setContentView(view)
        val today = Day.fromTime(Date())
        val holder = CompetitionCalendarViewHolder(view, {}, {})
        holder.castAndBind(CompetitionEventsCalendarItem(emptyList(), listOf(today), CompetitionCalendarInfo(emptyList(), listOf(today), "Cup", "c-1")))
        shadowOf(Looper.getMainLooper()).idle()

        val days = view.findViewById<RecyclerView>(R.id.days)
        assertEquals("Today", (days.layoutManager!!.findViewByPosition(0) as TextView).text.toString())
    }
}

/*
 * Stateless helpers for the menu's TV channel page: whether channel EPG text scrolls as a marquee,
 * where focus moves next in a flattened list, and a day label for a program start. The focus
 * search passes over Long entries. The label checks the start against the current day from the Ntp
 * clock, not the device clock.
 */
package by.a1.androidTv.screens.main.menu.components.tvchannelspage.viewmodel

import androidx.lifecycle.ViewModel
import by.a1.androidTv.R
import by.a1.androidTv.screens.main.menu.components.MenuPreferences
import by.a1.common.TvApplication
import by.a1.common.helpers.time.Ntp
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class MenuTvChannelPageViewModel : ViewModel() {
    fun isEnabledMarquee(): Boolean = MenuPreferences.marqueeChannelEpgTextIsEnabled()


    /**
     * A start at or past the end, which includes any start on an empty list, returns size / 2, so
     * a list of 7 gives 3. Otherwise the index moves by direction at least once and stops at the
     * first non-Long entry, at index 0 or at the last index. With [A, 1L, 2L, B], start 0 and
     * direction 1, it passes 1 and 2 and returns 3.
     */
    fun findNextFocusableIndex(startIndex: Int, direction: Int, flattenedList: List<Any>): Int {
        if (startIndex >= flattenedList.size) {
            return flattenedList.size / 2
        }

        var currentIndex = startIndex

        // Step over Long entries until a focusable item, the first or the last index is reached
        do {
            currentIndex += direction

            // Index 0 is returned even when it holds a Long.
            if (currentIndex == 0) return 0
        } while (currentIndex != flattenedList.size - 1 && flattenedList[currentIndex] is Long)

        return currentIndex
    }

    /**
     * Returns the today string when startAt lies in the current local day. Otherwise it returns
     * startAt as a short weekday, a two-digit day and a full month name in the default locale.
     */
    fun convertDateToString(startAt: Date, endAt: Date): String {
        val ntp = Ntp.getInstance(TvApplication.instance)
        val currentTime = ntp.currentTimeMillis
        val dateFormat = SimpleDateFormat("E, dd MMMM", Locale.getDefault())

        val currentDate = Calendar.getInstance().apply {
            timeInMillis = currentTime
        }

        val startDate = Calendar.getInstance().apply {
            time = startAt
        }

        val endDate = Calendar.getInstance().apply {
            time = endAt
        }

        val todayStart = Calendar.getInstance().apply {
            timeInMillis = currentTime
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }

        val todayEnd = Calendar.getInstance().apply {
            timeInMillis = currentTime
            set(Calendar.HOUR_OF_DAY, 23)
            set(Calendar.MINUTE, 59)
            set(Calendar.SECOND, 59)
            set(Calendar.MILLISECOND, 999)
        }

        val isFirstDayToday =
            startAt.time >= todayStart.timeInMillis &&
                startAt.time <= todayEnd.timeInMillis &&
                startDate[Calendar.YEAR] == currentDate[Calendar.YEAR] &&
                startDate[Calendar.MONTH] == currentDate[Calendar.MONTH] &&
                startDate[Calendar.DAY_OF_MONTH] == currentDate[Calendar.DAY_OF_MONTH]

        val isDifferentEndDay =
            startDate[Calendar.DAY_OF_MONTH] != endDate[Calendar.DAY_OF_MONTH] &&
                startDate[Calendar.YEAR] == endDate[Calendar.YEAR] &&
                startDate[Calendar.MONTH] == endDate[Calendar.MONTH]

        return when {
            isFirstDayToday -> {
                TvApplication.instance.getString(R.string.today)
            }

            isDifferentEndDay -> {
                dateFormat.format(startAt)
            }

            else -> {
                dateFormat.format(startAt)
            }
        }
    }
}

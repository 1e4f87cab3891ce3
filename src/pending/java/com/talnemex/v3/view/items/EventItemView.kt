/*
 * Wraps one EventItem for binding: its colour, icon, formatted date and time, and a reminder id
 * that says whether a reminder is set. At construction and on each item change, it asks
 * LocalRemindersCache for the reminder id and calls notifyChange so bound views refresh.
 * toggleReminder adds or deletes the reminder through the cache, shows a toast with the outcome
 * and stores the new id. inRemind and getHitIcon read that id, so the icon follows the latest
 * lookup or toggle.
 */
package com.talnemex.v3.view.items

import android.content.res.Resources
import android.graphics.drawable.Drawable
import androidx.annotation.ColorInt
import androidx.annotation.StringRes
import android.text.format.DateFormat
import android.widget.Toast

import com.talnemex.baselib.app.ApplicationBase
import com.talnemex.baselib.parcelables.IImage
import com.talnemex.cache.LocalRemindersCache
import com.talnemex.kotlin.extensions.rx.errorWhen
import com.talnemex.kotlin.extensions.rx.subscribeBy
import com.talnemex.smartphone.R
import by.a1.common.helpers.time.UiDateHelper
import com.talnemex.utils.lifecycle.LastStartedActivityLink
import by.a1.smartphone.screens.channelDetails.EventItem

class EventItemView(override val item: EventItem, private var reminderId: Long? = null) : ItemViewBase<EventItem>(item), EventItem.OnItemChangedListener {

    private val appContext = ApplicationBase.getInstance()
    private val resources: Resources = appContext.resources

    init {
        item.setOnItemChangedListener(this)
        // The constructor's reminderId is only a starting guess. This lookup notifies only if the
        // cached id differs.
        LocalRemindersCache.getReminderIdAsync(item).subscribeBy { id ->
            if (reminderId != id) {
                reminderId = id
                notifyChange()
            }
        }
    }

    @ColorInt
    fun getEventColor(): Int {
        // Current is checked before past, so an event flagged as both gets the current colour.
        val colorId =
                when {
                    isCurrent -> R.color.epg_current_text
                    isPast -> R.color.epg_past_text
                    else -> R.color.epg_future_text
                }
        return appContext.resources.getColor(colorId)
    }

    fun getHitIcon(): Drawable? =
            when {
                // Catchup is checked first, so a catchup event shows the catchup icon even if it
                // is also future. A future event gets a reminder icon only while the cache does
                // not report reminders as forbidden, and any other event gets null.
                isCatchup -> resources.getDrawable(R.drawable.ic_catchup)
                isFuture && !LocalRemindersCache.isForbiddenSync() ->
                    if (inRemind())
                        resources.getDrawable(R.drawable.ic_reminder_on)
                    else
                        resources.getDrawable(R.drawable.ic_reminder_off)
                else -> null
            }

    fun toggleReminder() {
        // Past, current and catchup events ignore the toggle.
        if (isFuture && !isCatchup) {
            // A null id means no reminder is stored, so the toggle adds one; otherwise it deletes
            // the stored one.
            if (reminderId == null) {
                // A null id from the add is turned into an error, so only a real id is stored and
                // the saved message shown.
                LocalRemindersCache.addReminderAsync(item)
                        .errorWhen { it == null }
                        .subscribeBy(
                                onError = { showMessage(R.string.reminder_action_error) },
                                onSuccess = {
                                    showMessage(R.string.reminder_saved)
                                    reminderId = it
                                    notifyChange()
                                }
                        )
            } else {
                // A false result from the delete counts as an error, so the id is kept and the
                // icon stays on.
                LocalRemindersCache.deleteReminderAsync(item)
                        .errorWhen { !it }
                        .subscribeBy(
                                onError = { showMessage(R.string.reminder_action_error) },
                                onSuccess = {
                                    showMessage(R.string.reminder_removed)
                                    reminderId = null
                                    notifyChange()
                                }
                        )
            }
        }
    }

    fun showMessage(@StringRes resId: Int) {
        // With no started activity, the message is dropped. The toast is posted to the UI thread
        // because the callbacks may come on another thread.
        LastStartedActivityLink.getActivity()?.let { activity ->
            activity.runOnUiThread { Toast.makeText(activity, resId, Toast.LENGTH_SHORT).show() }
        }
    }

    val fullDate
        get() = UiDateHelper.getFullDateWithFullDayOfWeek(item.startTime)

    val time
        get() = DateFormat.getTimeFormat(appContext).format(item.startTime)

    val title
        get() = item.title

    /**
     * This reads the device's 12/24-hour setting each time it is accessed.
     */
    val is24Hour: Boolean
        get() = DateFormat.is24HourFormat(appContext)

    val isPast: Boolean
        get() = item.isPast

    val isFuture: Boolean
        get() = item.isFuture

    fun inRemind(): Boolean = reminderId != null

    val isCatchup: Boolean
        get() = item.isCatchup

    /**
     * Progress is worked out by the item itself, using the application context.
     */
    fun getProgress(): Int = item.getProgress(appContext)

    val preview
        get() = item.preview

    val isCurrent: Boolean
        get() = item.isCurrent

    val channelName
        get() = item.channelName

    /**
     * The text follows the device's time format; for example, time "9:30 PM" and title "News" give
     * "9:30 PM News".
     */
    val timeAndName: String
        get() = "$time $title"

    override fun onItemChanged() {
        // Unlike init, this always notifies, because the item itself changed even when the
        // reminder id did not.
        LocalRemindersCache.getReminderIdAsync(item).subscribeBy { id ->
            if (reminderId != id) {
                reminderId = id
            }

            notifyChange()
        }
    }
}

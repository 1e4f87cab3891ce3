/*
 * Turns remote digit presses into a channel lookup by DVB position over the latest short channel
 * list, then selects or opens that channel depending on the current screen tag. Digits accumulate
 * up to three, and a one second timer, restarted on each digit, applies the number. A miss clears
 * the input and shows an error notification. Navigation goes through callback properties that the
 * owner assigns; by default they do nothing.
 */
package by.a1.androidTv.newscreens.helper.manager.digitmanager

import android.content.Context

import by.a1.androidTv.newscreens.helper.manager.notification.GlobalNotificationManager
import by.a1.androidTv.newscreens.helper.manager.notification.GlobalNotificationUi
import by.a1.androidTv.newscreens.helper.manager.notification.NotificationType
import by.a1.common.R
import by.a1.common.TvApplication
import by.a1.common.content.ContentIdentity
import by.a1.common.content.channels.ShortChannelItem
import by.a1.common.content.channels.ShortChannelManager

import com.talnemex.kotlin.extensions.coroutine.createExceptionHandler

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import toothpick.InjectConstructor

@InjectConstructor
class GlobalChannelActionManager(
    private val shortChannelManager: ShortChannelManager,
    private val notificationManager: GlobalNotificationManager,
) {
    /**
     * The application context from the TvApplication singleton; it is used only to read the error
     * string.
     */
    private val context: Context = TvApplication.instance.applicationContext

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main + createExceptionHandler())
    private var numberInput: String = ""
    /**
     * Snapshot of the latest list from shortChannelManager, empty until the flow emits; every
     * lookup runs against it.
     */
    private var channels: List<ShortChannelItem> = emptyList()

    private var digitJob: Job? = null

    /**
     * Supplies the current screen tag; the default empty tag never matches "tv_x", so digits
     * select rather than open.
     */
    var currentTag: () -> String = { "" }
    var onChannelSelected: (ContentIdentity) -> Unit = {}
    var onOpenChannel: (ContentIdentity) -> Unit = {}
    var onOpenDetails: (ContentIdentity) -> Unit = {}

    init {
        scope.launch {
            shortChannelManager.shortChannelsList.collect { list ->
                channels = list
            }
        }
    }

    fun openIdentity(identity: ContentIdentity) {
        onOpenChannel(identity)
    }

    fun openIdentityDetails(identity: ContentIdentity) {
        onOpenDetails(identity)
    }

    fun onDigit(number: Int) {
        // The mode is fixed when the digit arrives, not when the timer fires: "tv_x" or any tag
        // under "tv_x/" opens the channel, and any other tag only selects it.
        val isPlayerMode = currentTag() == "tv_x" || currentTag().startsWith("tv_x/")

        // A leading zero is ignored, and a fourth digit is dropped without restarting the timer.
        if (numberInput.isEmpty() && number == 0) return
        if (numberInput.length >= 3) return

        numberInput += number.toString()
        // Each new digit cancels the pending lookup, so pressing 1 then 2 within a second looks up
        // 12 only once.
        digitJob?.cancel()
        // The typed number is applied one second after the last digit
        digitJob = scope.launch {
            delay(1000)
            if (isPlayerMode) openByNumber() else selectByNumber()
        }
    }

    private fun findIdentityByNumber(): ContentIdentity? {
        val targetNumber = numberInput.toIntOrNull()
        // The first channel whose dvbPosition equals the typed number wins; the result is null if
        // none matches.
        return channels
            .firstOrNull { it.dvbPosition == targetNumber }
            ?.identity
    }

    private fun selectByNumber() {
        val identity = findIdentityByNumber()
        if (identity == null) {
            numberInput = ""
            showError()
            return
        }
        numberInput = ""
        onChannelSelected(identity)
    }

    private fun openByNumber() {
        val identity = findIdentityByNumber()
        if (identity == null) {
            numberInput = ""
            showError()
            return
        }
        numberInput = ""
        onOpenChannel(identity)
    }

    private fun showError() {
        notificationManager.displayNotification(
            GlobalNotificationUi(
                NotificationType.ERROR,
                context.resources.getString(R.string.channel_not_found)
            )
        )
    }

    companion object
}

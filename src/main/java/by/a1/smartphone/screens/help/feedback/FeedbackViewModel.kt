/*
 * Prepares a feedback web page and reports when a ticket has been sent. On creation it clears
 * WebView cookies, calls PlayerUtils.needReport(true) and builds the page URL from the base
 * config's template, the storefront and a random hash. sendTicket checks each visited URL and
 * broadcasts that same hash once the sent-ticket path appears.
 */
package by.a1.smartphone.screens.help.feedback

import android.content.Intent
import android.webkit.CookieManager
import androidx.lifecycle.ViewModel
import by.a1.common.configs.ConfigRepository
import by.a1.common.player.utils.PlayerUtils
import by.a1.feedback.FeedbackHelper
import com.talnemex.utils.Log
import com.talnemex.utils.LogTv
import com.talnemex.utils.TvLocalBroadcastManager
import java.util.UUID
import toothpick.Scope
import toothpick.ktp.KTP
import toothpick.ktp.extension.getInstance

class FeedbackViewModel(
    scope: Scope = KTP.openRootScope().openSubScope(FeedbackViewModel::class),
) : ViewModel() {

    private val configRepository: ConfigRepository = scope.getInstance()

    /**
     * A new random id for each view model instance, used both in the feedback URL and in the
     * broadcast extra, so the page and the broadcast refer to the same value.
     */
    val hash: String = UUID.randomUUID().toString()

    val url: String

    init {
        // Cookie removal runs asynchronously; the callback only logs its Boolean result, and only
        // when loggers are active.
        CookieManager.getInstance().removeAllCookies {
            if (LogTv.hasActiveLoggers()) {
                LogTv.d(Log.createTag(), "removeAllCookies result: $it.")
            }
        }

        PlayerUtils.needReport(true)

        val config = configRepository.baseConfig
        url = FeedbackHelper.getFeedbackURL(
            config.feedbackUrlTemplate,
            hash,
            config.storefront,
        )
    }

    fun sendTicket(url: String) {
        // Plain substring match, so the path anywhere in the URL triggers the broadcast, while any
        // other URL does nothing.
        if (url.contains(BUG_SENT_TICKET)) {
            TvLocalBroadcastManager
                .getInstance()
                .sendBroadcast(Intent(".handle_send_log").also {
                    it.putExtra("value", hash)
                })
        }
    }

    companion object {

        /**
         * Path part of the page url shown once a ticket has been sent.
         */
        private const val BUG_SENT_TICKET = "/bug/sent/ticket/"
    }
}

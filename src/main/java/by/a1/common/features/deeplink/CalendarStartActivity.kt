package by.a1.common.features.deeplink

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.CalendarContract
import by.a1.common.features.analytics.AnalyticsManager
import com.talnemex.switchlocale.SwitchLocaleAppCompatActivity

/**
 * Класс для обработки перехода из события в приложении Calendar
 */
class CalendarStartActivity : SwitchLocaleAppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Other intent actions are ignored. A missing app URI extra sends no event.
        if (CalendarContract.ACTION_HANDLE_CUSTOM_EVENT == intent.action) {
            intent.getStringExtra(CalendarContract.Events.CUSTOM_APP_URI)?.let { uriString ->
                AnalyticsManager.sendEventWithAppUri("Deeplink", "calendar", Uri.parse(uriString))
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(uriString)))
            }
        }

        // Always finishes without showing any UI of its own, whether or not an event was sent.
        finish()
    }
}

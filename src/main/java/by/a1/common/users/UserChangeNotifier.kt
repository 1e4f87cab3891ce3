/*
 * Records when the user last changed and sends a local broadcast so listeners can react.
 */
package by.a1.common.users

import android.content.Intent
import com.talnemex.utils.TvLocalBroadcastManager

object UserChangeNotifier {
    var lastChangedAt: Long = 0L

    fun notifyUserChanged() {
        lastChangedAt = System.currentTimeMillis()

        TvLocalBroadcastManager.requireInstance()
            .sendBroadcast(Intent("on_user_changed_action"))
    }
}

package by.a1.common.update

import com.talnemex.tools.preferences.StringPreference

/**
 * Stores the version name of the pending app update.
 */
object PendingAppUpdateVersionPreferences : StringPreference(
    PENDING_APP_UPDATE_VERSION,
    ""
)

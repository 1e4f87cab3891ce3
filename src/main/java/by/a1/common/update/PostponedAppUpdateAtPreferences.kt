package by.a1.common.update

import com.talnemex.tools.preferences.LongPreference

/**
 * Stores the time when the user postponed the app update.
 */
object PostponedAppUpdateAtPreferences : LongPreference(POSTPONED_APP_UPDATE_AT, 0L)

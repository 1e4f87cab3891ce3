/*
 * Boolean setting stored under "dev_mode_shown", defaulting to false, exposed as a single shared
 * object.
 */
package by.a1.common.utils

import com.talnemex.tools.preferences.BooleanPreference

object VisibleDevModePreference : BooleanPreference(
    "dev_mode_shown",
    false,
)

package com.talnemex.common.utils

import android.app.UiModeManager
import android.content.Context
import android.content.res.Configuration
import com.talnemex.libapplication.ApplicationBase

// True when the device runs in TV (leanback) UI mode
val isLeanback: Boolean by lazy {
    // Evaluated once, on first access, so later UI mode changes are not seen. A missing service
    // counts as not TV.
    val manager = ApplicationBase.instance.getSystemService(Context.UI_MODE_SERVICE) as? UiModeManager
    manager != null && manager.currentModeType == Configuration.UI_MODE_TYPE_TELEVISION
}

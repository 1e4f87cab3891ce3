package com.talnemex.utils.lifecycle

import android.app.Application

/**
 * Activity callbacks that [ActivityLifecycleCompat] registers with the application.
 */
interface ActivityLifecycleCallbacksCompat : Application.ActivityLifecycleCallbacks

/*
 * Gives the whole module one lazily built FireTracker around FirebaseAnalytics. The trackers reach
 * it through FireBase.tracker and use null-safe calls, so events are dropped if it could not be
 * built.
 */
package com.talnemex.firebaseanalytics

import android.app.Application
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import com.talnemex.libapplication.ApplicationBase
import com.talnemex.utils.LogTv
import com.talnemex.utils.lifecycle.LastStartedActivityLink

@Suppress("unused")
class FireBase {
    companion object {
        /**
         * Kotlin's lazy caches its first result, and that includes the null returned after a
         * failure, so creation is tried only once.
         */
        private val lazyTracker = lazy { createTracker() }

        val tracker: FireTracker?
            get() = lazyTracker.value

        private fun createTracker(): FireTracker? {
            return try {
                FireTracker(ApplicationBase.instance)
            } catch (t: Throwable) {
                // Any Throwable, not only Exception, is logged here and becomes a null tracker
                // instead of a crash.
                LogTv.errorObject(this, t)
                null
            }
        }
    }

    class FireTracker(ctx: Application) {
        val analytics: FirebaseAnalytics = FirebaseAnalytics.getInstance(ctx)

        /**
         * Does nothing when no started activity is recorded, because the screen must be tied to an
         * activity.
         */
        fun trackScreen(name: String) {
            LastStartedActivityLink.lastStartedActivity?.let {
                analytics.setCurrentScreen(it, name, null)
            }
        }

        fun logEvent(category: String, bundle: Bundle) {
            analytics.logEvent(category, bundle)
        }

        fun setUserId(id: String?) {
            analytics.setUserId(id)
        }

        fun setUserProperty(name: String, value: String) {
            analytics.setUserProperty(name, value)
        }
    }
}

package com.talnemex.v3.utils

import android.app.Activity
import android.os.Bundle
import com.talnemex.utils.lifecycle.AbstractActivityLifecycleCallbacks
import by.a1.common.payments.inapp.InAppBilling
import kotlin.reflect.KClass

/**
 * Manages In App Billing connection.
 * @property createdActivities Keeps number of activities that need In App Billing service
 * @param supportedActivities Activities that need In App Billing service
 */
class InAppBillingLifecycleCallback(val supportedActivities: Set<KClass<out Activity>>) : AbstractActivityLifecycleCallbacks() {
    /**
     * Counts supported activities that are currently alive. The billing connection is kept while
     * this is above zero.
     */
    private var createdActivities: Int = 0

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        super.onActivityCreated(activity, savedInstanceState)
        if (activity.isSupported) {
            createdActivities++
            InAppBilling.checkServiceBillingAvailabilityIfNeeded()
        }
    }

    override fun onActivityDestroyed(activity: Activity) {
        super.onActivityDestroyed(activity)
        if (activity.isSupported) {
            createdActivities--

            if (createdActivities <= 0) {
                InAppBilling.disconnect()
            }
        }
    }

    /**
     * The class must match exactly. Subclasses of a listed activity are not counted.
     */
    private val Activity?.isSupported: Boolean
        get() = this != null && this::class in supportedActivities
}

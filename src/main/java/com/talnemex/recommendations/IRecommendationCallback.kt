/*
 * Callback asked to create a notification for a recommendation item.
 */
package com.talnemex.recommendations

import android.content.Context

interface IRecommendationCallback {
    fun createNotificationForManager(item: HomeScreenRecommendationItem, context: Context)
}

/*
 * Forwards each recommendation callback straight to NotificationManagerHelper, which builds and
 * posts the notification for the item.
 */
package com.talnemex.leanback.recommendations

import android.content.Context
import com.talnemex.recommendations.HomeScreenRecommendationItem
import com.talnemex.recommendations.IRecommendationCallback

class RecommendationCallback : IRecommendationCallback {
    override fun createNotificationForManager(item: HomeScreenRecommendationItem, context: Context) {
        NotificationManagerHelper.showRecommendationNotification(item, context)
    }
}

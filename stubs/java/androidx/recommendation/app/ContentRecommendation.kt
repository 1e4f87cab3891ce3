// Stand-in for androidx.recommendation (no registry serves it): the members that the older TV app's home-screen
// cards (com.talnemex.leanback.recommendations.NotificationManagerHelper) call. The card is a recommendation
// notification built with the framework's Notification.Builder.
package androidx.recommendation.app

import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle

class ContentRecommendation private constructor(private val builder: Builder) {

    fun getNotificationObject(context: Context): Notification {
        val intent = builder.contentIntent
        val pending = intent?.let {
            PendingIntent.getActivity(context, builder.contentRequestCode, it,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE, builder.contentOptions)
        }
        return Notification.Builder(context)
            .setCategory(Notification.CATEGORY_RECOMMENDATION)
            .setContentTitle(builder.title)
            .setContentText(builder.text)
            .setSmallIcon(builder.badgeIcon)
            .setColor(builder.color)
            .setLargeIcon(builder.contentImage)
            .setContentIntent(pending)
            .setLocalOnly(true)
            .setOngoing(true)
            .setGroup(builder.idTag)
            .setExtras(Bundle().apply { putString(EXTRA_MATURITY_RATING, builder.maturityRating) })
            .build()
    }

    class Builder {
        internal var badgeIcon = 0
        internal var color = 0
        internal var idTag: String? = null
        internal var title: String? = null
        internal var text: String? = null
        internal var contentIntent: Intent? = null
        internal var contentRequestCode = 0
        internal var contentOptions: Bundle? = null
        internal var maturityRating: String? = null
        internal var contentImage: Bitmap? = null

        fun setBadgeIcon(iconResourceId: Int) = apply { badgeIcon = iconResourceId }
        fun setColor(color: Int) = apply { this.color = color }
        fun setIdTag(idTag: String) = apply { this.idTag = idTag }
        fun setTitle(title: String?) = apply { this.title = title }
        fun setText(description: String?) = apply { text = description }
        fun setContentImage(image: Bitmap) = apply { contentImage = image }
        fun setMaturityRating(maturityRating: String) = apply { this.maturityRating = maturityRating }

        /** Only [INTENT_TYPE_ACTIVITY] intents are started. */
        fun setContentIntentData(intentType: Int, intent: Intent, requestCode: Int, options: Bundle?) = apply {
            contentIntent = intent.takeIf { intentType == INTENT_TYPE_ACTIVITY }
            contentRequestCode = requestCode
            contentOptions = options
        }

        fun build() = ContentRecommendation(this)
    }

    companion object {
        const val INTENT_TYPE_ACTIVITY = 1
        const val CONTENT_MATURITY_ALL = "android.contentMaturity.all"
        private const val EXTRA_MATURITY_RATING = "android.contentMaturity"
    }
}

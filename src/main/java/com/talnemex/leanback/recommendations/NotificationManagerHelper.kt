/*
 * Posts one home-screen recommendation notification for an item, built with the AndroidX
 * ContentRecommendation builder. showRecommendationNotification gets the notification manager and
 * fills the builder. It then adds a launch intent from createIntent and a preview bitmap from
 * makeContentImage before posting. The image is fetched synchronously through Glide inside the
 * builder setup, so the whole call blocks until the download finishes or fails.
 */
package com.talnemex.leanback.recommendations

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import androidx.core.content.res.ResourcesCompat
import androidx.recommendation.app.ContentRecommendation
import com.bumptech.glide.Glide
import com.talnemex.app.Page
import by.a1.common.TvApplication
import com.talnemex.leanback.R
import com.talnemex.leanback.activity.RecommendationLauncherActivity
import com.talnemex.recommendations.HomeScreenRecommendationItem
import com.talnemex.utils.LogTv
import com.talnemex.widgets.IImageBase

object NotificationManagerHelper {
    private const val ASPECT_4_3 = 4f / 3f
    /**
     * Read once from the application resources when the object is first used and shared by every
     * image request.
     */
    private val HEIGHT_DEFAULT = TvApplication.instance.resources.getDimensionPixelSize(R.dimen.card_height)

    fun showRecommendationNotification(item: HomeScreenRecommendationItem, context: Context) {
        LogTv.d(this, "showRecommendationNotification() called")
        // The safe cast gives null instead of throwing when the service is missing, and the method
        // then logs and posts nothing.
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager
        if (notificationManager == null) {
            LogTv.e(this, "Couldn't get notification manager")
            return
        }
        val builder = ContentRecommendation.Builder().apply {
            setBadgeIcon(R.drawable.tv_notification_icon)
            setColor(ResourcesCompat.getColor(context.resources, R.color.leanback_recommendation_selected, context.theme))
            // Prefixing the package name keeps the tag specific to this app while staying stable
            // for the same item id.
            setIdTag(context.packageName + item.id)
            setTitle(item.name)
            setText(item.description)
            setContentIntentData(ContentRecommendation.INTENT_TYPE_ACTIVITY, createIntent(item.id, context), 0, null)
            makeContentImage(item.preview, context)
            setMaturityRating(ContentRecommendation.CONTENT_MATURITY_ALL)
        }

        val notification: Notification = builder.build().getNotificationObject(context)
        // Using the id's hash as the notification id means a second call for the same item
        // replaces the earlier notification instead of adding another.
        notificationManager.notify(item.id.hashCode(), notification)
    }

    private fun createIntent(id: String, context: Context): Intent {
        val intent = Intent(context, RecommendationLauncherActivity::class.java)
        // Setting the id as the action makes intents for different items differ, so they are not
        // treated as the same intent.
        intent.action = id
        intent.putExtra("RecommendationLauncherActivity.ACTION_EXTRA", Page.CHANNEL_DETAILS)
        intent.putExtra("id", id)
        return intent
    }

    /**
     * Any failure while fetching the image is logged and swallowed, so the recommendation is still
     * posted, just without a content image.
     */
    private fun ContentRecommendation.Builder.makeContentImage(image: IImageBase?, context: Context) {
        try {
            if (image == null) return
            val height = HEIGHT_DEFAULT
            // The width follows a 4:3 shape from the card height, for example a height of 300
            // gives a width of 400.
            val width = (height * ASPECT_4_3).toInt()
            val imageUrl = image.getImageUrl(width, height)
            // Glide's submit().get() waits for the bitmap, so this path must not run on the main
            // thread, where Glide refuses blocking loads.
            val bitmap = Glide.with(context)
                    .asBitmap()
                    .load(imageUrl)
                    .submit(width, height)
                    .get()
            setContentImage(bitmap)
        } catch (e: Exception) {
            LogTv.e(this@NotificationManagerHelper, e)
        }
    }
}

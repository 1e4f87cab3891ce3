/*
 * Holds the settings for home-screen recommendations: the deep-link scheme, the channel logo
 * drawable id and two switches that decide whether recommendation work runs.
 */
package com.talnemex.recommendations

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory

data class RecommendationConfig(
        val deeplinkScheme: String,
        val channelLogoId: Int,
        val recommendationsNeeded: Boolean,
        val isLauncher: Boolean) {

    fun getChannelLogoIcon(context: Context): Bitmap = BitmapFactory.decodeResource(context.resources, channelLogoId)
}

package com.talnemex.utils

import android.content.res.Resources
import android.net.Uri
import com.talnemex.app.TvApplication
import com.talnemex.smartphone.R
import by.a1.common.content.images.Image
import by.a1.smartphone.features.player.helpers.Shortcut

object HomeScreenLinkCreator {
    /**
     * Resources are looked up on the first create call, not when the object loads.
     */
    private val resources: Resources by lazy { TvApplication.getInstance().resources }
    fun create(channelId: String, channelName: String, channelLogo: Image) {
        val deepLinkIcon = resources.getDimension(android.R.dimen.app_icon_size)
        // a fifth of the launcher icon size is left as padding around the logo
        val iconPadding = deepLinkIcon / 5.0f
        // With a 48 px icon, padding is 9.6 and h is 38, the square size requested for the logo.
        val h = (deepLinkIcon - iconPadding).toInt()
        val logoLink = channelLogo.getImageUrl(h, h)
        val pathUrl =
            Uri.parse(resources.getString(R.string.deeplink_scheme) + "://channels/" + channelId)
        // No shortcut is made when getImageUrl yields null.
        logoLink?.let {
            Shortcut.create(channelId, channelName, it) // the same padding and channel link, from deeplink_scheme
        }
    }
}

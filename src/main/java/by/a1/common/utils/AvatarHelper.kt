/*
 * Chooses an avatar source: a web URL first, else the name's first letter drawn in theme colors,
 * else a fixed icon.
 */
package by.a1.common.utils

import android.content.Context
import android.graphics.Color

import by.a1.common.R
import by.a1.common.api.UserInfo
import by.a1.commonUtils.theme.getColor

import com.talnemex.glide.modelLoaders.AvatarInfo

object AvatarHelper {

    fun getAvatarInfo(
        context: Context,
        url: String?,
        name: String?
    ): AvatarInfo = when {
        // A non-null URL wins even when it is empty or blank.
        url != null -> AvatarInfo.Remote.Web(url)
        name.isNullOrBlank().not() -> {
            // Uses the theme's primary color for the letter background and its surface color for
            // the text, with black and white as defaults.
            val color = context.theme.getColor(com.google.android.material.R.attr.colorPrimary, Color.BLACK)
            val textColor = context.theme.getColor(com.google.android.material.R.attr.colorSurface, Color.WHITE)
            AvatarInfo.Local.FirstLetter(name!!, color, textColor)
        }

        else -> {
            // Which fallback icon is shown depends on whether authentication is enabled.
            if (UserInfo.isAuthEnabled()) {
                AvatarInfo.Local.Resource(R.drawable.ic_profile, null)
            } else {
                AvatarInfo.Local.Resource(R.drawable.ic_menu_settings, null)
            }
        }
    }
}

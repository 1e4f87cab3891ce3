/*
 * A circular avatar image view that can also draw an optional frame. Both setAvatar overloads go
 * through setInternal, which passes the avatar URL and an optional fallback name to AvatarHelper.
 * The result is loaded with CircleCrop and, when applyFrame is set, a 4f frame in the theme's
 * primary color. The inherited setImageSource is hidden so callers must use setAvatar.
 */
package by.a1.common.widgets

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import by.a1.common.R
import by.a1.common.users.profiles.items.AvatarItem
import by.a1.common.users.profiles.items.ProfileItem
import by.a1.common.utils.AvatarHelper
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.google.android.material.color.MaterialColors
import com.talnemex.glide.transformations.FrameTransformation
import com.talnemex.widgets.BaseImageView
import kotlin.DeprecationLevel
import kotlin.ReplaceWith

class AvatarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseImageView(context, attrs, defStyleAttr) {

    /**
     * Read when the image task builds its transformations, so set it before calling setAvatar.
     */
    var applyFrame = false

    @Deprecated(
        message = "Use setAvatar instead.",
        replaceWith = ReplaceWith("setAvatar(source)"),
        level = DeprecationLevel.HIDDEN
    )
    override fun setImageSource(
        source: Any?,
        transformations: List<BitmapTransformation>
    ) {
        super.setImageSource(source, transformations)
    }

    fun setAvatar(avatar: AvatarItem?) {
        setInternal(avatar = avatar, fallbackText = null)
    }

    fun setAvatar(profile: ProfileItem?) {
        // A null profile passes a null URL and a null fallback name, the same as setAvatar(null as
        // AvatarItem?).
        setInternal(avatar = profile?.avatar, fallbackText = profile?.name)
    }

    private fun setInternal(avatar: AvatarItem?, fallbackText: String?) = startOrScheduleImageTask {
        val url = avatar?.imageUrl
        loadFromAny(AvatarHelper.getAvatarInfo(context, url, fallbackText),
            listOfNotNull(
                CircleCrop(),
                if (applyFrame) {
                    // The frame color comes from the view's theme at load time, so it follows the
                    // current theme.
                    val bgColor = MaterialColors.getColor(this, com.google.android.material.R.attr.colorPrimary)
                    FrameTransformation(color = bgColor, borderWidth = 4f)
                } else null
            )
        )
    }

}

/*
 * Shows an avatar image at a square size chosen once the view's size is known. The size picks the
 * avatar URL, center-cropped, and the URL and an optional name go to ImageLoader. The result is
 * set with a transformation list that gains a frame drawable when applyFrame is true.
 */
package com.talnemex.common.widgets

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView

import com.talnemex.common.CommonAttrs
import com.talnemex.common.CommonDimens
import com.talnemex.common.users.profiles.items.AvatarItem
import com.talnemex.common.users.profiles.items.ProfileItem
import com.talnemex.common.utils.ImageLoader
import com.talnemex.widgets.BaseImageView

import themeutils.resolveColorAttr
import transforms.AvatarFrameDrawable
import u4.g_2
import u4.k_2

class AvatarView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : BaseImageView(context, attrs, defStyleAttr) {
    /**
     * Read inside the size-ready callback, so the value at the time the callback runs decides
     * whether a frame is drawn.
     */
    var applyFrame = false

    private fun setInternal(avatarItem: AvatarItem?, name: String?) {
        doOnSizeReady {
            // View height, then layout height, then the default avatar size
            val maxSize = if (height > 0) {
                height
            } else {
                layoutParams?.height?.takeIf { it > 0 }
                    ?: context.resources.getDimensionPixelSize(CommonDimens.avatar_size)
            }
            // A null avatar or image gives a null URL, which is still handed to ImageLoader
            // together with the name.
            val url = avatarItem?.image?.getImageUrl(maxSize, maxSize, ImageView.ScaleType.CENTER_CROP)
            run {
                ImageLoader.imageSource(context, url, name)
                    .let {
                        // The frame uses the avatar_frame_color resolved from the theme and a
                        // width of 4f. When applyFrame is false, listOfNotNull drops the null
                        // entry.
                        setImageInternal(it, listOfNotNull<g_2>(k_2(), if (applyFrame) {
                            AvatarFrameDrawable(resolveColorAttr(CommonAttrs.avatar_frame_color), 4f)
                        } else {
                            null
                        }))
                    }
            }
        }
    }

    override fun setImage(source: Any?, transformations: List<g_2>) {
        super.setImage(source, transformations)
    }

    fun setAvatar(avatarItem: AvatarItem?) {
        setInternal(avatarItem, null)
    }

    fun setAvatar(profileItem: ProfileItem?) {
        // Passes the profile's name along with its avatar; the AvatarItem overload passes no name.
        setInternal(profileItem?.avatar, profileItem?.name)
    }
}

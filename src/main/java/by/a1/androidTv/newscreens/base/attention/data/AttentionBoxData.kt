/*
 * Holds everything one box needs to show. Only description and actions must be given; the image,
 * autofocus flag and button labels have defaults.
 */
package by.a1.androidTv.newscreens.base.attention.data

import androidx.annotation.DrawableRes
import by.a1.common.R

data class AttentionBoxData(
    @DrawableRes
    val imageRes: Int = defaultImageRes,
    val needAutoFocus: Boolean = true,
    val description: String?,
    val accessButtonText: String? = null,
    val closeButtonText: String? = null,
    val actions: AttentionBoxActions
) {
    companion object {
        /**
         * This is the drawable used when no imageRes is passed.
         */
        @DrawableRes
        val defaultImageRes: Int = R.drawable.q
    }
}

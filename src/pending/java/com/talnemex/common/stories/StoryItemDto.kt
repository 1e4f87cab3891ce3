package com.talnemex.common.stories

import androidx.annotation.Keep
import com.talnemex.common.content.images.ImageDto

/**
 * A Story item.
 * Contains a preview image, text description and a button with buttonText and deeplink.
 */
@Keep
data class StoryItemDto(
    /**
     * A text header of the preview.
     */
    val header: String,
    /**
     * A text description of the preview.
     */
    val description: String,
    /**
     * A slug of the story.
     */
    val slug: String,
    /**
     * Optional name of the button.
     */
    val button_text: String?,
    /**
     * Optional deeplink the button open.
     */
    val deeplink: String?,
    /**
     * A preview image.
     */
    val images: List<ImageDto>
)

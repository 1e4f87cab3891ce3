/*
 * Models one story item with text, an optional button label and deeplink, and a background image,
 * and turns it into Coil image loads. fromDto builds items from StoryItemDto and returns null when
 * no usable image exists. imageUrl picks an image for the screen height, passing a second size
 * derived from the R9X20 aspect ratio. imageRequest feeds both loadImage, which enqueues on the
 * context's image loader, and the Compose painter. writeToParcel and createFromParcel must keep
 * the same field order.
 */
package com.talnemex.common.stories

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import androidx.compose.runtime.Composable
import androidx.compose.ui.layout.ContentScale
import coil.compose.AsyncImagePainter
import coil.imageLoader
import coil.request.Disposable
import coil.request.ImageRequest
import com.talnemex.common.content.images.Image

data class StoryItem(
    val header: String,
    val description: String,
    val slug: String,
    val buttonText: String?,
    val deeplink: String?,
    val image: Image
) : Parcelable {
    /**
     * An image url proper for the provided [screenHeight]
     */
    fun imageUrl(screenHeight: Int): String =
        image.getImageUrl(
            screenHeight,
            (screenHeight / Image.AspectRatio.R9X20.ratio).toInt()
        )

    /**
     * Create a coil ImageRequest to load the story image.
     */
    fun imageRequest(context: Context, screenHeight: Int): ImageRequest = ImageRequest.Builder(context)
        .data(imageUrl(screenHeight))
        .m(r3.g_2.d)
        .build()

    /**
     * Load the story image
     */
    fun loadImage(context: Context, screenHeight: Int): Disposable =
        context.imageLoader.enqueue(imageRequest(context, screenHeight))

    /**
     * Remember a coil painter to load the story image
     */
    @Composable
    fun rememberAsyncImagePainter(context: Context, screenHeight: Int): AsyncImagePainter =
        coil.compose.rememberAsyncImagePainter(
            model = imageRequest(context, screenHeight),
            contentScale = ContentScale.Companion.c()
        )

    class ParcelCreator : Parcelable.Creator<StoryItem> {
        // Reads in the exact order writeToParcel writes; the first three strings are non-null, so
        // `!!` throws if the parcel holds a null there.
        override fun createFromParcel(parcel: Parcel) = StoryItem(
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString(),
            parcel.readString(),
            Image.CREATOR.createFromParcel(parcel),
        )

        override fun newArray(size: Int): Array<StoryItem?> = arrayOfNulls(size)
    }

    override fun describeContents() = 0

    /**
     * Image goes last through its own writeToParcel, matching Image.CREATOR on the read side;
     * reordering any field corrupts every later read.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(header)
        out.writeString(description)
        out.writeString(slug)
        out.writeString(buttonText)
        out.writeString(deeplink)
        image.writeToParcel(out, flags)
    }

    companion object {
        /**
         * Create [StoryItem] from [StoryItemDto]
         */
        fun fromDto(dto: StoryItemDto): StoryItem? {
            // Items whose images hold no 9:20 background are dropped as null.
            val image = Image.background9By20(dto.images) ?: return null
            // Null or blank button text and deeplink both become null, so callers only check for
            // null.
            return StoryItem(
                header = dto.header,
                description = dto.description,
                slug = dto.slug,
                buttonText = dto.button_text.takeUnless { it.isNullOrBlank() },
                deeplink = dto.deeplink.takeUnless { it.isNullOrBlank() },
                image = image
            )
        }

        @JvmField
        val CREATOR: Parcelable.Creator<StoryItem> = ParcelCreator()
    }
}

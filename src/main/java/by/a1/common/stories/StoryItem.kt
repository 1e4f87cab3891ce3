/*
 * Holds one story page built from a StoryItemDto. Its image methods all start from one
 * ImageRequest built for a given width. writeToParcel and Creator must handle the same fields in
 * the same order.
 */
package by.a1.common.stories

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import androidx.compose.runtime.Composable
import androidx.compose.ui.layout.ContentScale
import by.a1.common.content.images.Image
import coil.Coil
import coil.compose.AsyncImagePainter
import coil.request.Disposable
import coil.request.ImageRequest
import coil.size.Size
import kotlinx.parcelize.parcelableCreator

data class StoryItem(
    val header: String,
    val description: String,
    val slug: String,
    val buttonText: String?,
    val deeplink: String?,
    val image: Image,
) : Parcelable {

    /**
     * The height is the width divided by the R9X20 ratio, truncated toward zero by toInt, so the
     * URL asks for an image of that width and ratio.
     */
    fun getImageUrl(width: Int) = image.getImageUrl(
        width,
        (width / Image.AspectRatio.R9X20.ratio).toInt(),
    )

    /**
     * Size.ORIGINAL makes Coil decode at the image's own pixel size rather than the size of the
     * target view.
     */
    fun getImageRequest(context: Context, width: Int): ImageRequest = ImageRequest.Builder(context)
        .data(getImageUrl(width))
        .size(Size.ORIGINAL)
        .build()

    @Composable
    fun rememberAsyncImagePainter(context: Context, width: Int): AsyncImagePainter =
        coil.compose.rememberAsyncImagePainter(
            model = getImageRequest(context, width),
            contentScale = ContentScale.FillWidth,
        )

    /**
     * Enqueues the same request that the painter builds for this width, so the same URL is fetched
     * before display; the returned Disposable can cancel it.
     */
    fun preloadImage(context: Context, width: Int): Disposable =
        Coil.imageLoader(context).enqueue(getImageRequest(context, width))

    override fun describeContents() = 0

    /**
     * Fields are written in the order createFromParcel reads them; a null buttonText or deeplink
     * is written as a null string and read back as null.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(header)
        dest.writeString(description)
        dest.writeString(slug)
        dest.writeString(buttonText)
        dest.writeString(deeplink)
        image.writeToParcel(dest, flags)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<StoryItem> = Creator()

        /**
         * Returns null when Image.background9By20 yields no image from dto.images; an empty or
         * blank button text or deeplink becomes null.
         */
        fun fromDto(dto: StoryItemDto): StoryItem? {
            return Image.background9By20(dto.images)?.let { image ->
                StoryItem(
                    header = dto.header,
                    description = dto.description,
                    slug = dto.slug,
                    buttonText = dto.button_text?.takeIf { it.isNotBlank() },
                    deeplink = dto.deeplink?.takeIf { it.isNotBlank() },
                    image = image,
                )
            }
        }
    }

    class Creator : Parcelable.Creator<StoryItem> {
        /**
         * Non-null fields are read with !!, so a parcel holding null for header, description or
         * slug throws NullPointerException.
         */
        override fun createFromParcel(parcel: Parcel): StoryItem = StoryItem(
            header = parcel.readString()!!,
            description = parcel.readString()!!,
            slug = parcel.readString()!!,
            buttonText = parcel.readString(),
            deeplink = parcel.readString(),
            image = parcelableCreator<Image>().createFromParcel(parcel),
        )

        override fun newArray(size: Int): Array<StoryItem?> {
            return arrayOfNulls(size)
        }
    }
}

/*
 * Holds one middle banner's display data and copies it field by field into and out of an Android
 * Parcel. fromDto builds an item from a BannerDto, taking the middle-banner image and mapping the
 * text position string to a TextBlockPosition. writeToParcel writes the fields in a fixed order
 * and puts an int flag before each nullable object, 0 for null and 1 for present. CREATOR reads
 * them back in that same order, so both sides must change together.
 */
package by.a1.common.content.banners.items

import android.os.Parcel
import android.os.Parcelable
import by.a1.common.content.banners.dto.BannerDto
import by.a1.common.content.banners.dto.BannerTextBlockDto
import by.a1.common.content.base.ContentElement
import by.a1.common.content.images.Image
import com.talnemex.difflist.WithId
import com.talnemex.kotlin.extensions.enums.WithKey
import kotlinx.parcelize.parcelableCreator

data class MiddleBannerItem(
    override val id: String,
    val image: Image?,
    val deeplink: String?,
    val textBlockPosition: TextBlockPosition?,
    val bigScreenTextBlock: BannerTextBlockDto?,
    val mobileScreenTextBlock: BannerTextBlockDto?
) : WithId, ContentElement, Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        if (image == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            image.writeToParcel(dest, flags)
        }
        // No flag here: writeString stores null itself and readString returns it, so a missing
        // deeplink stays null.
        dest.writeString(deeplink)
        if (textBlockPosition == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            // The enum is stored by its name, not its key; on reading, valueOf throws if the name
            // matches no constant.
            dest.writeString(textBlockPosition.name)
        }
        if (bigScreenTextBlock == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            bigScreenTextBlock.writeToParcel(dest, flags)
        }
        if (mobileScreenTextBlock == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            mobileScreenTextBlock.writeToParcel(dest, flags)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MiddleBannerItem> =
            object : Parcelable.Creator<MiddleBannerItem> {
                // Arguments are read in the order writeToParcel wrote them, and reading a flag or
                // string out of place would shift every later field. A null id fails
                // requireNotNull.
                override fun createFromParcel(parcel: Parcel) = MiddleBannerItem(
                    requireNotNull(parcel.readString()),
                    if (parcel.readInt() == 0) null else parcelableCreator<Image>().createFromParcel(parcel),
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else TextBlockPosition.valueOf(
                        requireNotNull(
                            parcel.readString()
                        )
                    ),
                    if (parcel.readInt() == 0) null else BannerTextBlockDto.CREATOR.createFromParcel(
                        parcel
                    ),
                    if (parcel.readInt() == 0) null else BannerTextBlockDto.CREATOR.createFromParcel(
                        parcel
                    )
                )

                override fun newArray(size: Int) = arrayOfNulls<MiddleBannerItem?>(size)
            }

        fun fromDto(dto: BannerDto): MiddleBannerItem {
            return MiddleBannerItem(
                dto.id,
                Image.bannerMiddle(dto.images),
                dto.deeplink,
                dto.textPosition?.let { position -> TextBlockPosition.entries.find { it.key == position } },
                dto.bigScreenTextBlock,
                dto.mobileScreenTextBlock
            )
        }
    }
}

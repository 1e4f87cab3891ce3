/*
 * Holds one large banner for display and converts it from a BannerDto and to and from an Android
 * Parcel. fromDto maps the DTO fields one by one and leaves streamItem at its null default.
 * writeToParcel and the private Parcel constructor must agree field by field and in the same
 * order. Every nullable field except deeplink is preceded by an int flag, 0 for null and 1 for
 * present, and the constructor reads that flag to decide whether a value follows. CREATOR is how
 * Android rebuilds an instance from a Parcel.
 */
package by.a1.common.content.banners.items

import android.os.Parcel
import android.os.Parcelable

import by.a1.common.content.banners.dto.BannerDto
import by.a1.common.content.banners.dto.BannerTextBlockDto
import by.a1.common.content.banners.dto.BannerVideoDto
import by.a1.common.content.base.ContentElement
import by.a1.common.content.images.Image
import by.a1.common.content.stream.StreamItem

import com.talnemex.difflist.WithId

import java.util.concurrent.TimeUnit
import kotlinx.parcelize.parcelableCreator

data class BigBannerItem(
    override val id: String,
    val image: Image?,
    val logo: Image?,
    val deeplink: String?,
    val imageTitle: Boolean,
    val textBlockPosition: TextBlockPosition?,
    val bigScreenTextBlock: BannerTextBlockDto?,
    val timer: BannerTimer?,
    val mobileScreenTextBlock: BannerTextBlockDto?,
    val rotationDelayMs: Long?,
    val video: BannerVideoDto?,
    val streamItem: StreamItem? = null,
) : WithId, ContentElement, Parcelable {

    /**
     * Reads values in exactly the order writeToParcel writes them, so any mismatch shifts every
     * later read. The id must have been written as non-null, or the !! throws.
     */
    private constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        if (parcel.readInt() == 0) null else parcelableCreator<Image>().createFromParcel(parcel),
        if (parcel.readInt() == 0) null else parcelableCreator<Image>().createFromParcel(parcel),
        parcel.readString(),
        parcel.readInt() != 0,
        if (parcel.readInt() == 0) null else TextBlockPosition.valueOf(parcel.readString()!!),
        if (parcel.readInt() == 0) null else BannerTextBlockDto.CREATOR.createFromParcel(parcel),
        if (parcel.readInt() == 0) null else BannerTimer.CREATOR.createFromParcel(parcel),
        if (parcel.readInt() == 0) null else BannerTextBlockDto.CREATOR.createFromParcel(parcel),
        if (parcel.readInt() == 0) null else parcel.readLong(),
        if (parcel.readInt() == 0) null else BannerVideoDto.CREATOR.createFromParcel(parcel),
        if (parcel.readInt() == 0) null else parcelableCreator<StreamItem>().createFromParcel(parcel)
    )

    /**
     * Writes the id, then each field in declaration order. Each nullable field gets an int flag (0
     * for null, 1 for present), followed by the value only when present. deeplink uses
     * writeString's own null handling instead of a flag.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        if (image == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            image.writeToParcel(parcel, flags)
        }
        if (logo == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            logo.writeToParcel(parcel, flags)
        }
        parcel.writeString(deeplink)
        // The boolean is stored as 1 or 0, and the constructor reads any non-zero int back as
        // true.
        parcel.writeInt(if (imageTitle) 1 else 0)
        if (textBlockPosition == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            // The position is stored by constant name and read back with valueOf, which throws if
            // the name no longer matches a constant.
            parcel.writeString(textBlockPosition.name)
        }
        if (bigScreenTextBlock == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            bigScreenTextBlock.writeToParcel(parcel, flags)
        }
        if (timer == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            timer.writeToParcel(parcel, flags)
        }
        if (mobileScreenTextBlock == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            mobileScreenTextBlock.writeToParcel(parcel, flags)
        }
        if (rotationDelayMs == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            // The delay is already in milliseconds here, so it is written as is.
            parcel.writeLong(rotationDelayMs)
        }
        if (video == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            video.writeToParcel(parcel, flags)
        }
        if (streamItem == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            streamItem.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        /**
         * Missing imageTitle becomes false. textPosition is matched against each constant's key,
         * and an unmatched key yields null. rotationDelayS is converted to milliseconds, so 5
         * becomes 5000. The timer is rebuilt from its title, start date and banner id. streamItem
         * is not set.
         */
        fun fromDto(dto: BannerDto): BigBannerItem {
            return BigBannerItem(
                id = dto.id,
                image = Image.bannerBig(dto.images),
                logo = Image.contentLogo(dto.images),
                deeplink = dto.deeplink,
                imageTitle = dto.imageTitle ?: false,
                textBlockPosition = dto.textPosition?.let { key -> TextBlockPosition.values().find { it.key == key } },
                bigScreenTextBlock = dto.bigScreenTextBlock,
                timer = dto.timer?.let { BannerTimer(it.title, it.eventStartDate, it.bannerId) },
                mobileScreenTextBlock = dto.mobileScreenTextBlock,
                rotationDelayMs = dto.rotationDelayS?.let { TimeUnit.SECONDS.toMillis(it.toLong()) },
                video = dto.bannerVideo
            )
        }

        @JvmField
        val CREATOR: Parcelable.Creator<BigBannerItem> = object : Parcelable.Creator<BigBannerItem> {
            override fun createFromParcel(parcel: Parcel): BigBannerItem {
                return BigBannerItem(parcel)
            }

            override fun newArray(size: Int): Array<BigBannerItem?> {
                return arrayOfNulls(size)
            }
        }
    }
}

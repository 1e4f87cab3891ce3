/*
 * Holds radio station details built from the network DTO and lets them pass through an Android
 * Parcel. fromDto copies the DTO fields, wraps the images in CardImages and turns missing genres
 * into an empty list. writeToParcel and Creator.createFromParcel must write and read fields in
 * exactly the same order. Int flags mark an absent bitrate or live stream, and a count comes
 * before the genres.
 */
package by.a1.common.content.radiostations

import android.os.Parcel
import android.os.Parcelable
import by.a1.common.content.base.dtos.ItemWithNameDto
import by.a1.common.content.images.CardImages
import kotlinx.parcelize.parcelableCreator

data class RadioStationDetailsItem(
    val id: String,
    val name: String,
    val description: String?,
    val number: String?,
    val bitrate: Int?,
    val images: CardImages,
    val liveStream: LiveStream?,
    val genres: List<ItemWithNameDto>
) : Parcelable {

    data class LiveStream(
        val id: String?,
        val name: String?,
        val title: String?,
        val streamingUid: String?,
        val externalPlayerUrl: String?,
        val allowedDrms: List<String>?,
        val allowedPlatforms: List<String>?,
        val allowedProtocols: List<String>?,
    ) : Parcelable {

        /**
         * Writes five strings, then three string lists. Creator reads them back in the same order,
         * and createStringArrayList gives null for a list that was written as null.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
            writeString(id)
            writeString(name)
            writeString(title)
            writeString(streamingUid)
            writeString(externalPlayerUrl)
            writeStringList(allowedDrms)
            writeStringList(allowedPlatforms)
            writeStringList(allowedProtocols)
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Nested LiveStream has its own Creator, so the outer class can call LiveStream.CREATOR
         * directly after reading the presence flag.
         */
        class Creator : Parcelable.Creator<LiveStream> {
            override fun createFromParcel(parcel: Parcel): LiveStream {
                return LiveStream(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.createStringArrayList(),
                    parcel.createStringArrayList(),
                    parcel.createStringArrayList()
                )
            }

            override fun newArray(size: Int): Array<LiveStream?> {
                return arrayOfNulls(size)
            }
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<LiveStream> = Creator()
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
        writeString(id)
        writeString(name)
        writeString(description)
        writeString(number)
        // Flag 0 means null and 1 means a value follows. For bitrate 128 the parcel gets 1 then
        // 128, and createFromParcel reads the flag before deciding whether to read the value.
        if (bitrate == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(bitrate)
        }
        // No flag is written here because images is never null. The reader rebuilds it with
        // parcelableCreator<CardImages>.
        images.writeToParcel(parcel, flags)
        if (liveStream == null) {
            writeInt(0)
        } else {
            writeInt(1)
            liveStream.writeToParcel(this, flags)
        }
        // The count comes first so the reader knows how many writeValue entries to pull. An empty
        // list writes only 0.
        writeInt(genres.size)
        genres.forEach { writeValue(it) }
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<RadioStationDetailsItem> {
        override fun createFromParcel(parcel: Parcel): RadioStationDetailsItem {
            return RadioStationDetailsItem(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcelableCreator<CardImages>().createFromParcel(parcel),
                if (parcel.readInt() == 0) null else LiveStream.CREATOR.createFromParcel(parcel),
                mutableListOf<ItemWithNameDto>().apply {
                    // The range is built once, so the count is read before any genre value. Each
                    // value is cast back using this class's class loader.
                    for (i in 0 until parcel.readInt()) {
                        add(parcel.readValue(RadioStationDetailsItem::class.java.classLoader) as ItemWithNameDto)
                    }
                }
            )
        }

        override fun newArray(size: Int): Array<RadioStationDetailsItem?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RadioStationDetailsItem> = Creator()

        /**
         * Maps the Gson DTO into this parcelable form. A null live stream stays null, while a
         * non-null one is copied field by field into the nested LiveStream.
         */
        fun fromDto(dto: RadioStationDto): RadioStationDetailsItem {
            return RadioStationDetailsItem(
                dto.id,
                dto.name,
                dto.description,
                dto.number,
                dto.bitrate,
                CardImages(dto.images, false),
                dto.liveStream?.let { liveStream ->
                    RadioStationDetailsItem.LiveStream(
                        liveStream.id,
                        liveStream.name,
                        liveStream.title,
                        liveStream.streamingUid,
                        liveStream.externalPlayerUrl,
                        liveStream.allowedDrms,
                        liveStream.allowedPlatforms,
                        liveStream.allowedProtocols
                    )
                },
                dto.genres ?: emptyList()
            )
        }
    }
}

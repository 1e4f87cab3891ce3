/*
 * Turns an ads DTO into Parcelable ad settings: a URL template, a pre-roll count and optional
 * mid-roll positions in milliseconds. from() returns null unless ads are enabled and a URL
 * template is present, and it builds mid-roll positions only when the count and both offsets are
 * set. The parcel layout is the URL string, the pre-roll int, then a 0/1 presence flag, then the
 * mid-roll size and its positions. Both CREATOR objects read fields back in this exact order.
 */
package by.a1.common.features.advertisement

import android.os.Parcel
import android.os.Parcelable
import by.a1.common.features.advertisement.dtos.AdsDto
import java.util.concurrent.TimeUnit

data class AdsParamsItem(
    val adUrlTemplate: String,
    val preRollCount: Int,
    val midRoll: MidRollParams?,
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(adUrlTemplate)
        writeInt(preRollCount)
        // The flag tells the reader whether mid-roll data follows: 0 means none, and any other
        // value makes it parse the mid-roll fields.
        midRoll.let { midRoll ->
            if (midRoll == null) {
                writeInt(0)
            } else {
                writeInt(1)
                midRoll.writeToParcel(dest, flags)
            }
        }
    }

    data class MidRollParams(
        val midRollPositionsMs: List<Int>,
    ) : Parcelable {

        override fun describeContents(): Int = 0

        /**
         * Walks backward and returns the highest index whose position is at or before the given
         * position, or -1 if there is none or the list is empty; for example, positions [30000,
         * 90000] and position 60000 give 0.
         */
        fun getLastIndexBeforePosition(position: Int): Int {
            for (index in midRollPositionsMs.size - 1 downTo 0) {
                if (midRollPositionsMs[index] <= position) {
                    return index
                }
            }
            return -1
        }

        override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
            // Writing the size first lets createFromParcel know how many ints to read and presize
            // its list.
            writeInt(midRollPositionsMs.size)
            midRollPositionsMs.forEach(::writeInt)
        }

        companion object CREATOR : Parcelable.Creator<MidRollParams> {
            override fun createFromParcel(parcel: Parcel): MidRollParams = with(parcel) {
                val size = readInt()
                val items = ArrayList<Int>(size)
                repeat(times = size) {
                    items.add(readInt())
                }
                MidRollParams(items)
            }

            override fun newArray(size: Int): Array<out MidRollParams?> = arrayOfNulls(size)
        }
    }

    companion object {
        fun from(adxDto: AdsDto?): AdsParamsItem? {
            // enabled must be exactly true, so a null flag counts as disabled.
            return if (adxDto != null && adxDto.enabled == true && adxDto.urlTemplate != null) {
                AdsParamsItem(
                    adUrlTemplate = adxDto.urlTemplate,
                    preRollCount = adxDto.preRollCount,
                    midRoll = midRoll(adxDto),
                )
            } else {
                null
            }
        }

        private fun midRoll(adxDto: AdsDto): MidRollParams? {
            val midRollCount = adxDto.midRollCount
            val firstMidRollOffset = adxDto.firstMidRollOffset
            val midRollOffset = adxDto.midRollOffset
            // Positions are firstMidRollOffset + midRollOffset * index seconds, converted to ms;
            // for example, count 3, first 10 and offset 60 give 10000, 70000 and 130000.
            return if (
                midRollCount != null
                && midRollCount > 0
                && firstMidRollOffset != null
                && midRollOffset != null
            ) {
                MidRollParams(
                    midRollPositionsMs = List(size = midRollCount) { index ->
                        TimeUnit.SECONDS.toMillis((firstMidRollOffset + midRollOffset * index).toLong()).toInt()
                    },
                )
            } else {
                null
            }
        }

        @JvmField
        val CREATOR: Parcelable.Creator<AdsParamsItem> = object : Parcelable.Creator<AdsParamsItem> {
            override fun createFromParcel(parcel: Parcel): AdsParamsItem = with(parcel) {
                AdsParamsItem(
                    adUrlTemplate = requireNotNull(readString()),
                    preRollCount = readInt(),
                    midRoll = when (readInt()) {
                        0 -> null
                        else -> MidRollParams.CREATOR.createFromParcel(parcel)
                    },
                )
            }

            override fun newArray(size: Int): Array<out AdsParamsItem?> = arrayOfNulls(size)
        }
    }
}

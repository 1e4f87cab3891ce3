/*
 * Maps context keys to card layout settings built from server DTOs. It is written to a parcel as a
 * count followed by key and settings pairs, which Creator reads back in the same order so
 * FileCache can store it.
 */
package com.talnemex.common.configs

import android.os.Parcel
import android.os.Parcelable
import com.talnemex.common.content.CardsContext
import com.talnemex.common.content.cardCollection.CardLayoutSettings
import com.talnemex.common.content.cardCollection.CardLayoutType
import java.io.Serializable
import java.util.LinkedHashMap

data class LayoutConfigs(val configs: Map<String, CardLayoutSettings>) : Serializable, Parcelable {
    /**
     * Unknown keys fall back to a horizontal layout with the flag false.
     */
    fun getConfig(context: CardsContext) = configs[context.value] ?: defaultConfig

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, i: Int) {
        out.writeInt(configs.size)
        configs.forEach { (k, v) ->
            out.writeString(k)
            v.writeToParcel(out, i)
        }
    }

    class Creator : Parcelable.Creator<LayoutConfigs> {
        override fun createFromParcel(parcel: Parcel): LayoutConfigs {
            val size = parcel.readInt()
            // readString is nullable, hence the nullable key type before the cast.
            val map = LinkedHashMap<String?, CardLayoutSettings>(size)
            repeat(size) {
                map.put(parcel.readString(), CardLayoutSettings.CREATOR.createFromParcel(parcel))
            }
            @Suppress("UNCHECKED_CAST")
            return LayoutConfigs(map as Map<String, CardLayoutSettings>)
        }

        override fun newArray(size: Int) = arrayOfNulls<LayoutConfigs>(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LayoutConfigs> = Creator()

        private val defaultConfig = CardLayoutSettings(CardLayoutType.HORIZONTAL, false)

        fun fromDto(dtos: List<LayoutConfigsDto>): LayoutConfigs =
            LayoutConfigs(dtos.flatMap {
                val settings = CardLayoutSettings.fromDto(it.layoutSettingsDto)
                buildList {
                    it.id?.let { add(it to settings) }
                    it.screen?.let { add(it to settings) }
                }
            }.toMap())
    }
}

/*
 * Decides whether the current device is on a list that excludes it from VPAID ads, matching by
 * manufacturer, model or device type. fromDto lowercases every entry with the English locale. The
 * model and manufacturer checks lowercase the Build values the same way before comparing. The
 * three lists are parcelled in a fixed order, and CREATOR reads them back in that order.
 */
package by.a1.common.features.advertisement

import android.os.Build
import android.os.Parcel
import android.os.Parcelable
import by.a1.common.api.auth.device.RosingDeviceTypeCalculator
import by.a1.common.features.advertisement.dtos.NoVpaidDevicesListDto
import java.io.Serializable
import java.util.Locale

data class NoVpaidDevicesList(
    private val models: List<String>,
    private val manufacturers: List<String>,
    private val types: List<String>,
) : Serializable, Parcelable {

    /**
     * One match in any of the three lists is enough.
     */
    fun isNoVpaidDevice(): Boolean = isNoVpaidManufacturer() || isNoVpaidModel() || isNoVpaidType()

    private fun isNoVpaidType(): Boolean {
        // The device type value is compared as it is, while fromDto has lowercased the stored
        // types.
        return types.contains(RosingDeviceTypeCalculator.deviceType.value)
    }

    private fun isNoVpaidModel(): Boolean {
        return models.contains(Build.MODEL.toLowerCaseEn())
    }

    private fun isNoVpaidManufacturer(): Boolean {
        return manufacturers.contains(Build.MANUFACTURER.toLowerCaseEn())
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeStringList(models)
        writeStringList(manufacturers)
        writeStringList(types)
    }

    companion object {
        /**
         * A null DTO or a null list becomes an empty list, and an empty list matches no device.
         */
        fun fromDto(dto: NoVpaidDevicesListDto?): NoVpaidDevicesList {
            return NoVpaidDevicesList(
                models = dto?.models?.map(String::toLowerCaseEn) ?: emptyList(),
                manufacturers = dto?.manufacturers?.map(String::toLowerCaseEn) ?: emptyList(),
                types = dto?.types?.map(String::toLowerCaseEn) ?: emptyList(),
            )
        }

        @JvmField
        val CREATOR: Parcelable.Creator<NoVpaidDevicesList> = object : Parcelable.Creator<NoVpaidDevicesList> {
            override fun createFromParcel(parcel: Parcel): NoVpaidDevicesList = with(parcel) {
                NoVpaidDevicesList(
                    models = requireNotNull(createStringArrayList()),
                    manufacturers = requireNotNull(createStringArrayList()),
                    types = requireNotNull(createStringArrayList()),
                )
            }

            override fun newArray(size: Int): Array<out NoVpaidDevicesList?> = arrayOfNulls(size = size)
        }
    }
}

/**
 * The fixed English locale keeps results the same whatever the device's locale is; for example, it
 * avoids the Turkish dotless i.
 */
private fun String.toLowerCaseEn(): String = lowercase(Locale.ENGLISH)

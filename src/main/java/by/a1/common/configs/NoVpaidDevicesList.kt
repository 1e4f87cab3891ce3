/*
 * Flags the running device when its manufacturer, model or device type appears in lists built from
 * a NoVpaidDevicesListDto. fromDto passes each entry through toLowerCaseEn, the same call the
 * checks apply to the Build values.
 */
package by.a1.common.configs

import android.os.Build
import android.os.Parcelable
import by.a1.common.api.auth.device.RosingDeviceTypeCalculator
import java.io.Serializable
import kotlinx.parcelize.Parcelize

@Parcelize
data class NoVpaidDevicesList(
    private val models: List<String>,
    private val manufacturers: List<String>,
    private val types: List<String>
) : Serializable, Parcelable {
    companion object {
        fun fromDto(item: NoVpaidDevicesListDto?): NoVpaidDevicesList {
            // A null DTO or null list gives an empty list, so that criterion never matches.
            val models = item?.models?.map { model -> model.toLowerCaseEn() } ?: listOf()
            val manufacturers =
                item?.manufacturers?.map { manufacturer -> manufacturer.toLowerCaseEn() } ?: listOf()
            val types = item?.types?.map { type -> type.toLowerCaseEn() } ?: listOf()

            return NoVpaidDevicesList(models, manufacturers, types)
        }
    }

    private fun isNoVpaidManufacturer() = manufacturers.contains(Build.MANUFACTURER.toLowerCaseEn())

    private fun isNoVpaidModel() = models.contains(Build.MODEL.toLowerCaseEn())

    /**
     * Unlike the Build checks, the device type value is not passed through toLowerCaseEn before
     * the lookup.
     */
    private fun isNoVpaidType() = types.contains(RosingDeviceTypeCalculator.deviceType.value)

    /**
     * One match is enough. The checks run in order and stop at the first hit.
     */
    fun isNoVpaidDevice(): Boolean = isNoVpaidManufacturer() || isNoVpaidModel() || isNoVpaidType()
}

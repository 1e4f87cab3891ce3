/*
 * Wraps a SenMLPack as a "data" package; JSON is read into the nested DTO, and fromDto turns its
 * "data" array into the pack.
 */
package com.talnemex.iot.interfaces.device.packages

import com.google.gson.annotations.SerializedName
import com.talnemex.iot.interfaces.senml.SenMLDto
import com.talnemex.iot.interfaces.senml.SenMLPack

class SenMLDataPackage(val senmlPack: SenMLPack): IotPackage {
    override val type: String = IotPackageType.DATA.typename

    inner class SenMLDataPackageDto(
        @SerializedName("data") val senmlArray: List<SenMLDto>,
        @SerializedName("t") override val type: String
    ) : IotPackage

    companion object {
        fun fromDto(data: SenMLDataPackageDto): SenMLDataPackage {
            // Throws NullPointerException if SenMLPack.fromDto returns null for the array.
            return SenMLDataPackage(SenMLPack.fromDto(data.senmlArray)!!)
        }
    }
}

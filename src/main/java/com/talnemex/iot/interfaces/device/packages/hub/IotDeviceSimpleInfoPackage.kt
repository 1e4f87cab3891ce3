/*
 * Info package that carries only a hardware id; its type defaults to "info" when it is built in
 * code.
 */
package com.talnemex.iot.interfaces.device.packages.hub

import com.google.gson.annotations.SerializedName
import com.talnemex.iot.interfaces.device.packages.IotDeviceInfoPackage

class IotDeviceSimpleInfoPackage(
    @SerializedName("hw_id") val hwId: String,
    @SerializedName("t") override val type: String = "info"
) : IotDeviceInfoPackage

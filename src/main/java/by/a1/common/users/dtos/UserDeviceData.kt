package by.a1.common.users.dtos

import by.a1.common.api.auth.device.Device

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Only Gson sets these fields; reading id or device before then throws
 * UninitializedPropertyAccessException.
 */
class UserDeviceData : Serializable {
    @SerializedName("id")
    lateinit var id: String
        private set

    @SerializedName("device")
    lateinit var device: Device
        private set

    @SerializedName("name")
    var name: String? = null
        private set


    /**
     * Filled by Gson under its field name but ignored by equals, hashCode and toString.
     */
    private lateinit var type: String


    /** The name the user gave the device, or its model when it has none. */
    val nameOrModel: String?
        get() = name?.takeIf { it.isNotBlank() } ?: device.model

    /** OS name and version, e.g. "android 14". */
    val osDisplayable: String?
        get() = "${device.osName} ${device.osVersion}".trim().takeIf { it.isNotEmpty() }

    /** The icon of the device type, as the screen-sharing device list draws it; null for other types. */
    val typeIconRes: Int?
        get() = by.a1.common.api.websocket.model.Device(id, name.orEmpty(), deviceType = device.type).typeIconRes

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is UserDeviceData) return false


        if (id != other.id) return false
        if (device != other.device) return false
        if (name != other.name) return false

        return true
    }


    /**
     * Uses the same three fields as equals, with a null name hashing to 0.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + device.hashCode()
        result = 31 * result + (name?.hashCode() ?: 0)
        return result
    }


    override fun toString(): String {
        return "UserDeviceData(id=$id, device=$device, name=$name)"
    }
}

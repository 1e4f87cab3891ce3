/*
 * Describes one device record whose fields are tagged with SerializedName keys. Every string is nullable but
 * defaults to an empty string, while remoteSupported defaults to null.
 */
package by.a1.common.cleanarchitecture.data.model.user.device

import com.google.gson.annotations.SerializedName

data class DeviceResponse(
    @field:SerializedName("id") val id: String? = "",
    @field:SerializedName("device_id") val deviceId: String? = "",
    @field:SerializedName("push_token") val pushToken: String? = "",
    @field:SerializedName("model") val model: String? = "",
    @field:SerializedName("os_version") val osVersion: String? = "",
    @field:SerializedName("os_name") val osName: String? = "",
    @field:SerializedName("vendor") val vendor: String? = "",
    @field:SerializedName("market") val market: String? = "",
    @field:SerializedName("type") val type: String? = "",
    @field:SerializedName("referer") val referrer: String? = "",
    @field:SerializedName("ifa") val ifa: String? = "",
    @field:SerializedName("remote_supported") val remoteSupported: Boolean? = null,
)

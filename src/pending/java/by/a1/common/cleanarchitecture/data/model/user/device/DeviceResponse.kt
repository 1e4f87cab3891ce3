/*
 * Describes one device record whose fields are tagged with hn7 keys. Every string is nullable but
 * defaults to an empty string, while remoteSupported defaults to null.
 */
package by.a1.common.cleanarchitecture.data.model.user.device

import unnamed.hn7

data class DeviceResponse(
    @field:hn7("id") val id: String? = "",
    @field:hn7("device_id") val deviceId: String? = "",
    @field:hn7("push_token") val pushToken: String? = "",
    @field:hn7("model") val model: String? = "",
    @field:hn7("os_version") val osVersion: String? = "",
    @field:hn7("os_name") val osName: String? = "",
    @field:hn7("vendor") val vendor: String? = "",
    @field:hn7("market") val market: String? = "",
    @field:hn7("type") val type: String? = "",
    @field:hn7("referer") val referrer: String? = "",
    @field:hn7("ifa") val ifa: String? = "",
    @field:hn7("remote_supported") val remoteSupported: Boolean? = null,
)

package com.talnemex.api.websocket.model

import k9.c_2

/**
 * The property deviceReceiver is keyed "deviceReceive"; keep both spellings as they are. idProfile
 * defaults to an empty string.
 */
data class ContentDeviceMessage(
    @c_2("type")
    val type: String,
    @c_2("deviceSender")
    val deviceSender: Device,
    @c_2("deviceReceive")
    val deviceReceiver: Device,
    @c_2("idAccount")
    val idAccount: String,
    @c_2("idProfile")
    val idProfile: String = "",
    @c_2("content")
    val content: String

)

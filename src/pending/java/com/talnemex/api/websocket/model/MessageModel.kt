/*
 * Minimal websocket message naming its type, the sending device and the account.
 */
package com.talnemex.api.websocket.model

import k9.c_2

/**
 * idProfile becomes an empty string when the caller does not pass one.
 */
data class MessageModel(
    @c_2("type")
    val type: String,
    @c_2("deviceSender")
    val deviceSender: Device,
    @c_2("idAccount")
    val idAccount: String,
    @c_2("idProfile")
    val idProfile: String = ""

)

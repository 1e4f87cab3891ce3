/*
 * Holds an incoming message: sender and receiver devices, an account id and a nested content
 * record, all nullable.
 */
package com.talnemex.api.websocket.model

import k9.c_2

data class ReceiveMessage(
    @c_2("deviceSender")
    val deviceSender: Device?,
    @c_2("deviceReceive")
    val deviceReceiver: Device?,
    @c_2("idAccount")
    val idAccount: String?,
    @c_2("content")
    val content: ContentModel?
)
{
    /**
     * message is typed Any?, so readers must check its runtime type.
     */
    data class ContentModel(
        @c_2("type")
        val typeContent: String,
        @c_2("message")
        val message: Any?,
        @c_2("submitClicked")
        val submitClicked: Int
    )
}

/*
 * Holds one string under the key value, annotated with c_2.
 */
package com.talnemex.api.websocket.model

import k9.c_2

data class ChangeMessageModel(
    @c_2("value")
    val value: String
)

/*
 * Pairs a content id with its name, both keyed through c_2.
 */
package com.talnemex.api.websocket.model

import k9.c_2

data class Content(
    @c_2("id")
    val id: String,
    @c_2("name")
    val name: String

)

/*
 * Data class that wraps a single string field named value.
 */
package com.talnemex.common.api.websocket.model

import unnamed.hn7

data class ChangeMessageModel(
    @hn7("value")
    val value: String
)

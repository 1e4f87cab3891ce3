/*
 * Gson model wrapping the push connection settings under the mqtt key.
 */
package com.talnemex.common.configs

data class StbConfigDto(
    val mqtt: PushConfigDto,
)

/*
 * Wraps one non-null PushConfigDto read from the JSON key mqtt.
 */
package com.talnemex.v3.dto.configs

data class StbConfigDto(
    val mqtt: PushConfigDto
)

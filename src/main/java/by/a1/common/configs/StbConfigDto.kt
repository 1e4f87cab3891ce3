/*
 * Wraps the push connection settings under the mqtt key.
 */
package by.a1.common.configs

data class StbConfigDto(
    val mqtt: PushConfigDto,
)

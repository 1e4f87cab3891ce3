/*
 * A sealed telemetry type whose implementations must stay in this module and package, and each
 * exposes a timestamp.
 */
package by.a1.libplayercore.events

sealed interface PlayerTelemetry {
    val timestamp: Long
}

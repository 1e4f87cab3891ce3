/*
 * Seven quality modes, from automatic through fixed levels to custom.
 */
package by.a1.mediaplayer.player

enum class VideoQualityMode {
    AUTO,
    MAXIMUM,
    HIGH,
    MEDIUM,
    LOW,
    MINIMUM,
    CUSTOM,
}

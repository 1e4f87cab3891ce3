/*
 * Enumerates the three scale modes a player can be set to.
 */
package by.a1.common.player.models

enum class PlayerScaleType {
    CENTER_INSIDE,
    CENTER_CROP,
    FIT_XY
}

/*
 * Enumerates two platform kinds, smartphone and TV, as plain constants.
 */
package by.a1.mediaplayer.player

enum class PlatformType {
    SMARTPHONE,
    TV,
}

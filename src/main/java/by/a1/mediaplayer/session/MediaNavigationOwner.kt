/*
 * Three constants, NONE, RADIO and VIDEO, with no fields or behaviour of their own.
 */
package by.a1.mediaplayer.session

enum class MediaNavigationOwner {
    NONE,
    RADIO,
    VIDEO
}

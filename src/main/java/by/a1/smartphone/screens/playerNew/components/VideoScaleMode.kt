/*
 * Lists the three ways a video can be scaled to fit its display.
 */
package by.a1.smartphone.screens.playerNew.components

enum class VideoScaleMode { FIT, FILL, STRETCH }

/*
 * Pairs an optional image with a flag for full-width display.
 */
package by.a1.androidTv.screens.main

import by.a1.common.content.images.Image

data class ImageInfo(
    val image: Image?,
    val fullWidth: Boolean
)

/*
 * Pairs an image URL with its type string; data class, so equality compares both.
 */
package com.talnemex.iot.interfaces.items

data class ImageItem(val imageUrl: String, val imageType: String) {
    companion object
}

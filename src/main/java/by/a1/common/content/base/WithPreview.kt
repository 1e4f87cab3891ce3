/*
 * Contract for any model that exposes an optional preview image.
 */
package by.a1.common.content.base

import by.a1.common.content.images.Image

interface WithPreview {
    val preview: Image?
}

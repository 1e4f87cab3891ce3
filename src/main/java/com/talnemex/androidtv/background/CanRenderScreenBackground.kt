/*
 * Contract for anything that can display a screen background image.
 */
package com.talnemex.androidtv.background

import com.talnemex.widgets.IImageBase

interface CanRenderScreenBackground {
    fun setScreenBackgroundImage(image: IImageBase?)
}

@file:JvmName("ScreenBackgroundHandlerLayoutKt")

package com.talnemex.androidtv.background

import android.view.View

import com.talnemex.androidtv.R
import com.talnemex.widgets.IImageBase

fun View.setScreenBackgroundWhenFocused(image: IImageBase?) {
    // ScreenBackgroundHandlerLayout reads this when the view gains focus; null clears the
    // background.
    setTag(R.id.screenBackgroundWhenFocused, image)
}

package com.talnemex.v3.view

import androidx.fragment.app.FragmentActivity

/**
 * What a bindable view is built on: the screen's activity (null once the screen has none).
 */
interface ViewContext {
    val activity: FragmentActivity?
}

/*
 * Declares the contract between the smart home view and its presenter, which acts on widgets.
 */
package com.talnemex.androidtv.screens.iot.smarthome

import com.talnemex.iot.widgets.Widget

object SmartHomeScreen {
    interface View
    interface Presenter {
        fun doActionForWidget(widget: Widget)
    }
}

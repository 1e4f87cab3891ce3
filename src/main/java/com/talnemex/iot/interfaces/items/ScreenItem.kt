package com.talnemex.iot.interfaces.items

/**
 * Screen item that identifies screen in app
 */
data class ScreenItem(val id: String, val name: String, val type: String?) {
    /**
     * Empty companion lets other files attach extension functions callable as ScreenItem.name().
     */
    companion object
}

/*
 * Wraps an icon-click callback so that invoking this object forwards to it.
 */
package com.talnemex.smartphone.screens.programDetails

class IconClickAction(private val onIconClick: () -> Unit) : Function0<Unit> {
    override fun invoke() {
        onIconClick.invoke()
    }
}

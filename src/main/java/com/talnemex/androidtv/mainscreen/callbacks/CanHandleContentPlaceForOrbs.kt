/*
 * Lets a screen report whether its content has room for orbs, optionally passing a filter-click
 * action.
 */
package com.talnemex.androidtv.mainscreen.callbacks

interface CanHandleContentPlaceForOrbs {
    fun handleContentHasPlaceForOrbs(hasPlaceForOrbs: Boolean, handleFilterClick: (() -> Unit)? = null)
}

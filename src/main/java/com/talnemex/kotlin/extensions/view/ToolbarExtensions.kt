/*
 * Wires the toolbar's navigation button to the given callback and sets its icon, defaulting to the
 * library's back drawable.
 */
package com.talnemex.kotlin.extensions.view

import androidx.annotation.DrawableRes
import androidx.appcompat.widget.Toolbar
import by.a1.libKotlinExtensions.R

fun Toolbar.handleNavigationUp(@DrawableRes iconRes: Int = R.drawable.ic_toolbar_back, navigateUp: () -> Unit) {
    setNavigationOnClickListener { navigateUp() }
    setNavigationIcon(iconRes)
}

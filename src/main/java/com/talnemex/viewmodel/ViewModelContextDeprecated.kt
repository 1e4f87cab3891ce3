package com.talnemex.viewmodel

import androidx.fragment.app.FragmentActivity

/**
 * What the older view models take from their screen (written from its callers,
 * SearchWidgetViewModel and ItemLoader): the activity that they look up views in and open pages
 * from.
 */
interface ViewModelContextDeprecated {
    val activity: FragmentActivity
}

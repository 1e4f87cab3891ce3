package com.talnemex.androidtv.mainscreen

import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

/**
 * Groups the container view, the fragment manager and a factory that builds a fragment for a page.
 */
class PageContainerInfo<in TPage>(
        val view: View,
        val fragmentManager: FragmentManager,
        val fragmentFactory: (TPage) -> Fragment
)

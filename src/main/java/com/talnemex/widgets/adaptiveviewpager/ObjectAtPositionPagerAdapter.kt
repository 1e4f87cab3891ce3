package com.talnemex.widgets.adaptiveviewpager

import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

/**
 * Written from its caller (the older TV's navigation page), which existed nowhere: the fragment
 * pager adapter that the navigation page's pager takes.
 */
abstract class ObjectAtPositionPagerAdapter(
    fragmentManager: FragmentManager,
    behavior: Int
) : FragmentStatePagerAdapter(fragmentManager, behavior)

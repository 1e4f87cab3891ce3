package com.talnemex.widgets

import android.content.Context
import android.util.AttributeSet
import androidx.viewpager.widget.ViewPager

/** The TV generation's view pager that [StaticViewPager] extends: a plain [ViewPager]. */
open class ViewPagerTv6 @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewPager(context, attrs)

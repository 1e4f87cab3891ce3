/*
 * Creates the news header view holder with a NewsHeaderActionHandler that is given this factory;
 * parent is public, so that handler can read the config.
 */
package com.talnemex.utils

import android.view.View

import com.talnemex.v3.viewholders.NewsHeaderViewHolder

internal class NewsHeaderFactory(val parent: SegmentsAdapterConfig) : (Unit, View) -> NewsHeaderViewHolder {
    override fun invoke(unit: Unit, it: View): NewsHeaderViewHolder {
        return NewsHeaderViewHolder(it, NewsHeaderActionHandler(this))
    }

}

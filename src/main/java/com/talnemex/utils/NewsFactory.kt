/*
 * Creates a news view holder whose click callback opens details for the tapped news through the
 * parent's router.
 */
package com.talnemex.utils

import android.view.View

import com.talnemex.v3.viewholders.NewsViewHolder

internal class NewsFactory(private val parent: SegmentsAdapterConfig) : (Unit, View) -> NewsViewHolder {
    override fun invoke(unit: Unit, it: View): NewsViewHolder {
        return NewsViewHolder(it, { news ->
            parent.router.showNewsDetails(news)
        })
    }

}

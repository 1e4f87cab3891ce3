/*
 * Wraps an item view in a BannerViewHolder with BannerCallbacks over outer; the Unit argument is
 * unused and the width is left as inflated.
 */
package com.talnemex.utils

import android.view.View

import com.talnemex.androidtv.holders.BannerViewHolder

class BannerCreator(private val outer: HorizontalAdapterItems) :
    (Unit, View) -> BannerViewHolder {
    override fun invoke(unit: Unit, view: View) =
        BannerViewHolder(view, BannerCallbacks(outer))
}

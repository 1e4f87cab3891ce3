/*
 * Contract for inflating a layout into a root view together with ads for a given AdsPlace and
 * optional tag.
 */
package com.talnemex.advertisement

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

interface AdsHandler {
    fun inflateAndAttachWithAds(
        rootView: ViewGroup,
        layoutRes: Int,
        adsPlace: AdsPlace,
        adsTag: String? = null,
        inflater: LayoutInflater? = null
    ): View
}

/*
 * Process-wide switch and holder for a single AdsHandler, to which inflation requests are
 * forwarded only while enabled.
 */
package com.talnemex.advertisement

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

object ExternalAdsManager {

    var enabled: Boolean = false

    private var handler: AdsHandler? = null

    fun setHandler(newHandler: AdsHandler?) {
        handler = newHandler
    }

    fun inflateAndAttachWithAds(
        rootView: ViewGroup,
        layoutRes: Int,
        adsPlace: AdsPlace,
        adsTag: String? = null,
        inflater: LayoutInflater? = null
    ): View? {
        // Returns null when ads are disabled or no handler is set, so no layout is inflated in
        // either case.
        return if (enabled) {
            handler?.inflateAndAttachWithAds(
                rootView,
                layoutRes,
                adsPlace,
                adsTag,
                inflater
            )
        } else null
    }

}

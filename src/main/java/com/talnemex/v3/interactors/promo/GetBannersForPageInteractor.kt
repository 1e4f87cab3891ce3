/*
 * Fetches the banners for the page named by a string key from the Api.
 */
package com.talnemex.v3.interactors.promo

import com.talnemex.api.Api
import com.talnemex.mvp.interactors.SingleInteractor
import com.talnemex.v3.items.ShortBannerItem

class GetBannersForPageInteractor : SingleInteractor<List<ShortBannerItem>, String> {
    /**
     * The outer map transforms the list the Single emits, and the inner map converts each banner
     * DTO.
     */
    override fun interact(params: String) = Api().getAllBanners(params)
            .map { it.map(ShortBannerItem::fromDto) }
}

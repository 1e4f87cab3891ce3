/*
 * Loads series details by series id and maps the dto into a BaseVodInfo through fromSeriesDto,
 * passing TvApplication.instance along.
 */
package com.talnemex.v3.interactors.series

import com.talnemex.api.Api
import com.talnemex.mvp.interactors.SingleInteractor
import by.a1.common.TvApplication
import by.a1.common.content.base.BaseVodInfo

import rx.Single

class GetSeriesDetailsStubInteractor : SingleInteractor<BaseVodInfo, String> {
    override fun interact(params: String): Single<BaseVodInfo> =
            Api().getSeriesDetails(params).map { BaseVodInfo.fromSeriesDto(it, TvApplication.instance) }
}

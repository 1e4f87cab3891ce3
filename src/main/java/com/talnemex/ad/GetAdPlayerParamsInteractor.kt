package com.talnemex.ad

import com.talnemex.advertisement.AdCertificationRating
import com.talnemex.advertisement.AdSettings
import com.talnemex.advertisement.DefaultAdVastUrlProvider
import com.talnemex.advertisement.TemplateAdVastUrlProvider
import com.talnemex.mvp.interactors.SingleInteractor
import com.talnemex.utils.ConfigManager
import java.util.concurrent.TimeUnit
import rx.Single

/**
 * The web player's parameters for a content's pre-roll: its VAST address (the content's template
 * while the ad server preference is the default one, else the ad server), or null when there is
 * no address.
 */
class GetAdPlayerParamsInteractor : SingleInteractor<AdPlayerParams?, GetAdPlayerParamsInteractor.Params> {

    override fun interact(params: Params): Single<AdPlayerParams?> = Single.zip(
        ConfigManager.getConfigAsync().toSingle(),
        NoVpaidDevicesListCache.get(),
        ::Pair
    ).map { (config, noVpaidDevicesList) ->
        val noVpaid = noVpaidDevicesList.isNoVpaidDevice()
        val adServer = AdSettings.getInstance().serverPreference
        val provider = if (adServer.default == adServer.value && params.urlTemplate.isNotEmpty()) {
            TemplateAdVastUrlProvider(params.contentId, params.urlTemplate, noVpaid)
        } else {
            DefaultAdVastUrlProvider(params.contentId, noVpaid)
        }
        provider.getVastUrl()?.let { url ->
            AdPlayerParams(
                url = url.toString(),
                count = params.preRollCount,
                maxPrepareTime = TimeUnit.MILLISECONDS.toSeconds(AdSettings.getInstance().vastResolvingTimeoutMs),
                proxyUrl = AdSettings.getInstance().localCdn,
                canDisableAds = config.adsDisableProductId.isNotEmpty(),
                disableVPAID = noVpaid
            )
        }
    }

    data class Params(
        val contentId: String,
        val contentRating: AdCertificationRating?,
        val urlTemplate: String,
        val preRollCount: Int
    )
}

package com.talnemex.api

import by.a1.common.configs.NoVpaidDevicesListDto
import rx.Single

/** The older generation's ad calls, on the paths of [RestApiInterface]. */
class ApiAd {

    /** The devices on which VPAID ads are not played. */
    fun getNoVpaidDevicesList(): Single<NoVpaidDevicesListDto> = rest.noVpaidDevicesList().map { it.data }
}

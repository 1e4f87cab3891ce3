/*
 * Picks the client id and client secret strings from the application's resources by device type
 * and network. Only STB devices vary: the primary network gets the primary resources, the
 * secondary network the secondary ones, and any other network the plain ones. Every other device
 * type always gets the plain resources. Both getters recompute on every read, so a change of
 * network shows at the next access.
 */
package com.talnemex.api.util

import com.talnemex.app.TvApplication
import by.a1.common.api.auth.device.RosingDeviceTypeCalculator
import by.a1.common.api.network.NetworkInfoCache
import com.talnemex.v3.utils.DeviceType
import config.R

object ClientIdHelper {
    val clientId: String
        get() {
            return when (RosingDeviceTypeCalculator.calculate()) {
                DeviceType.STB -> {
                    // Primary is tested first, so it wins if both network checks would be true.
                    if (NetworkInfoCache.isPrimaryNetwork()) {
                        TvApplication.instance().getString(R.string.client_id_primary)
                    } else if (NetworkInfoCache.isSecondaryNetwork()) {
                        TvApplication.instance().getString(R.string.client_id_secondary)
                    } else {
                        TvApplication.instance().getString(R.string.client_id)
                    }
                }

                else -> TvApplication.instance().getString(R.string.client_id)
            }
        }

    val clientSecret: String
        get() {
            // Same branching as clientId, but decided on its own at each read, independently of
            // the id.
            return when (RosingDeviceTypeCalculator.calculate()) {
                DeviceType.STB -> {
                    if (NetworkInfoCache.isPrimaryNetwork()) {
                        TvApplication.instance().getString(R.string.client_secret_primary)
                    } else if (NetworkInfoCache.isSecondaryNetwork()) {
                        TvApplication.instance().getString(R.string.client_secret_secondary)
                    } else {
                        TvApplication.instance().getString(R.string.client_secret)
                    }
                }

                else -> TvApplication.instance().getString(R.string.client_secret)
            }
        }

}

/*
 * Converts a nullable NetworkInfoResponse into a NetworkInfo through one static, stateless method,
 * replacing every missing field with a fixed default so the domain object never receives nulls.
 */
package by.a1.common.cleanarchitecture.data.mapper.networkinfo;

import by.a1.common.cleanarchitecture.data.model.networkinfo.NetworkInfoResponse;
import by.a1.common.api.network.NetworkInfo;

import toothpick.InjectConstructor;

@InjectConstructor
public final class NetworkInfoMapper {

    /**
     * A null value or null fields give timezone 0 and an empty regionUid and ipAddress, so
     * toNetworkInfo(null) yields (0, "", "", false, false).
     */
    public static NetworkInfo toNetworkInfo(final NetworkInfoResponse value) {
        final String regionUid = value != null ? value.getRegionUid() : null;
        // Both flags are true only when the response holds a non-null true; null counts as false.
        return new NetworkInfo(
            /* timezone = */ value != null && value.getTimezone() != null
                ? value.getTimezone()
                : 0,
            /* regionUid = */ regionUid == null ? "" : regionUid,
            /* ipAddress = */ value != null && value.getIpAddress() != null
                ? value.getIpAddress()
                : "",
            /* isIptv = */ value != null && value.isIptvSupported() != null
                && value.isIptvSupported(),
            /* isMulticastSupported = */ value != null && value.getMulticastForIptvSupported() != null
                && value.getMulticastForIptvSupported()
        );
    }

}

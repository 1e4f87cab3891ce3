/*
 * Maps the connection code from DeviceIdUtils to a network type: "w" gives WIFI, "o" gives
 * UNKNOWN, and any other code gives CELL. It returns UNKNOWN without querying when no application
 * instance is available.
 */
package com.talnemex.advertisement.utils;

import by.a1.deviceutils.DeviceIdUtils;

import com.talnemex.advertisement.NetworkTypeResolver;
import com.talnemex.libapplication.ApplicationBase;

public class AdNetworkTypeResolver extends NetworkTypeResolver {
    @Override
    public @Type int getNetworkType() {
        ApplicationBase ctx = ApplicationBase.getInstance();
        if(ctx == null) {
            return UNKNOWN;
        }

        String connectionType = DeviceIdUtils.getConnectionType(ctx);
        switch(connectionType) {
            case "w":
                return WIFI;
            case "o":
                return UNKNOWN;
            default:
                return CELL;
        }
    }
}

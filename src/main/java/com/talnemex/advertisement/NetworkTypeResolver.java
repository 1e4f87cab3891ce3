/*
 * Abstract source of the current network type, reported as one of three int constants.
 */
package com.talnemex.advertisement;

public abstract class NetworkTypeResolver {

    public static final int UNKNOWN = 0;
    public static final int WIFI = 1;
    public static final int CELL = 2;

    public @interface Type {

    }

    public abstract @Type int getNetworkType();
}

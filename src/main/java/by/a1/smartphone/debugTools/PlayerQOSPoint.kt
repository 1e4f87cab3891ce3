/*
 * Holds one sample of QOS measurements as floats and reads them by PlayerQOS ID, so values can be
 * fetched by ID instead of by field.
 */
package by.a1.smartphone.debugTools

import by.a1.common.player.qos.PlayerQOS

internal class PlayerQOSPoint {
    internal var mNetConnectTimeMs = 0f
    internal var mNetNameLookupTimeMs = 0f
    internal var mNetStartTransferTimeMs = 0f
    internal var mNetTotalTimeMs = 0f
    internal var mBufferMs = 0f
    internal var mBufferPercents = 0f
    internal var mNetBandwidthPoint = 0f
    internal var mStreamBandwidthPoint = 0f
    /**
     * Set and read only as a field, since get has no ID that maps to it.
     */
    internal var mResolutionChanged = false

    /**
     * IDs without a field here, including any added to the enum later, read as 0f instead of
     * failing.
     */
    internal operator fun get(id: PlayerQOS.ID): Float {
        return when (id) {
            PlayerQOS.ID.NET_BANDWIDTH -> mNetBandwidthPoint
            PlayerQOS.ID.STREAM_BANDWIDTH -> mStreamBandwidthPoint
            PlayerQOS.ID.NET_TOTAL_TIME -> mNetTotalTimeMs
            PlayerQOS.ID.NET_START_TRANSFER_TIME -> mNetStartTransferTimeMs
            PlayerQOS.ID.NET_NAME_LOOKUP_TIME -> mNetNameLookupTimeMs
            PlayerQOS.ID.NET_CONNECT_TIME -> mNetConnectTimeMs
            PlayerQOS.ID.BUFFER_MILI_SECONDS -> mBufferMs
            PlayerQOS.ID.BUFFER_PERCENTS -> mBufferPercents
            else -> 0f
        }
    }
}

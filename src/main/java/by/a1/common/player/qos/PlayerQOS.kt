/*
 * Holds one snapshot of player quality-of-service figures (buffer fill, bandwidth, resolution,
 * network timings, status codes, DRM type, frame rate and IP endpoints) as mutable fields that
 * default to zero or null. set overwrites every figure in place from another snapshot, get reads a
 * subset of them by enum key, and toString and append format them as one log line. A listener list
 * rides along with the snapshot but is kept out of equality, hashing and the text form, and
 * nothing in this class calls those listeners.
 */
package by.a1.common.player.qos

/**
 * Only the constructor properties feed the generated copy(), so a copy starts with listeners null;
 * equals, hashCode and toString are overridden below, so the generated versions are not used.
 */
data class PlayerQOS(
    var bufferLengthMsec: Int = 0, // [ms]
    var bufferLengthChunks: Int = 0, // chunks
    var bufferLengthBytes: Int = 0, // [bytes]
    var bufferLengthPercents: Int = 0, // %
    var networkBandwidth: Int = 0,
    var streamBandwidth: Int = 0,
    var resolutionWidth: Int = 0,
    var resolutionHeight: Int = 0,
    var netTotalTimeMs: Int = 0, // [ms]
    var netStartTransferTimeMs: Int = 0, // [ms]
    var netNameLookupTimeMs: Int = 0, // [ms]
    var netConnectTimeMs: Int = 0, // [ms]
    var netDownloadBytes: Int = 0,
    var netStatusCode: Int = 0,
    var networkState: Int = 0,
    var requestType: Int = 0,
    var drmType: Int = 0,
    var fps: Int = 0,
    var netLocalIP: String? = null,
    var netPrimaryIP: String? = null,
    var bufferingTimeSecPerHour: Int = 0,
){

    /**
     * Callback that receives a whole snapshot; this class stores implementations but never invokes
     * onNotify itself.
     */
    interface IMediaPlayerQOSListener{
        fun onNotify(qos: PlayerQOS)
    }

    /**
     * Overwrites all 21 figures of this instance with those of value, keeping this object's
     * identity so holders of the reference see the new numbers.
     */
    fun set(value: PlayerQOS) {
        bufferLengthMsec = value.bufferLengthMsec
        bufferLengthChunks = value.bufferLengthChunks
        bufferLengthBytes = value.bufferLengthBytes
        bufferLengthPercents = value.bufferLengthPercents
        networkBandwidth = value.networkBandwidth
        streamBandwidth = value.streamBandwidth
        resolutionWidth = value.resolutionWidth
        resolutionHeight = value.resolutionHeight
        netTotalTimeMs = value.netTotalTimeMs
        netStartTransferTimeMs = value.netStartTransferTimeMs
        netNameLookupTimeMs = value.netNameLookupTimeMs
        netConnectTimeMs = value.netConnectTimeMs
        netDownloadBytes = value.netDownloadBytes
        netStatusCode = value.netStatusCode
        networkState = value.networkState
        requestType = value.requestType
        drmType = value.drmType
        fps = value.fps
        netLocalIP = value.netLocalIP
        netPrimaryIP = value.netPrimaryIP
        bufferingTimeSecPerHour = value.bufferingTimeSecPerHour

        // Takes the same list object, not a copy, so both snapshots share their listeners until
        // one of them calls clearListeners.
        listeners = value.listeners
    }

    /**
     * Null until the first addListener; the private setter leaves addListener, clearListeners and
     * set as the only ways to change it.
     */
    var listeners: MutableList<IMediaPlayerQOSListener>? = null
        private set

    /**
     * Drops the reference instead of emptying the list, so a list shared through set keeps its
     * entries on the other snapshot.
     */
    fun clearListeners(){
        listeners = null
    }

    /**
     * Creates the list lazily on first use; there is no duplicate check, so adding the same
     * listener twice stores it twice.
     */
    fun addListener(listener: IMediaPlayerQOSListener){
        if (listeners == null){
            listeners = mutableListOf()
        }

        listeners?.add(listener)
    }

    /**
     * MutableList.remove drops only the first matching entry, and the call does nothing while the
     * list is still null.
     */
    fun removeListener(listener: IMediaPlayerQOSListener){
        listeners?.remove(listener)
    }

    /**
     * Keys for the figures that get exposes; EMPTY maps to no field.
     */
    enum class ID { // qos params ids
        EMPTY,
        STREAM_BANDWIDTH,       // bitrate
        NET_BANDWIDTH,          // bandwidth
        NET_TOTAL_TIME,         // download time
        NET_START_TRANSFER_TIME, // network delay
        NET_NAME_LOOKUP_TIME,   // DNS query
        NET_CONNECT_TIME,       // TCP conn. time
        BUFFER_MILI_SECONDS,    // buffer time msecs
        BUFFER_PERCENTS,        // buffer time percent
        DRM_TYPE                // DRM type
    }

    /**
     * EMPTY falls to else and yields 0; figures such as chunk and byte counts, resolution and fps
     * have no key and cannot be read here.
     */
    fun get(id: ID): Int{
        return when(id){
            ID.DRM_TYPE -> drmType
            ID.NET_BANDWIDTH -> networkBandwidth
            ID.STREAM_BANDWIDTH -> streamBandwidth
            ID.NET_TOTAL_TIME -> netTotalTimeMs
            ID.NET_START_TRANSFER_TIME -> netStartTransferTimeMs
            ID.NET_NAME_LOOKUP_TIME -> netNameLookupTimeMs
            ID.NET_CONNECT_TIME -> netConnectTimeMs
            ID.BUFFER_MILI_SECONDS -> bufferLengthMsec
            ID.BUFFER_PERCENTS -> bufferLengthPercents
            else -> 0
        }
    }

    /**
     * Builds the text through append, so both share one format.
     */
    override fun toString(): String {
        val sb = StringBuilder()
        append(sb)
        return sb.toString()
    }

    /**
     * With requestType 2, netStatusCode 200 and networkState 0 the line starts "(2), net: ...",
     * and a code of 404 adds " netCode: 404" before it; null IPs print as "null", and the trailing
     * newline lets several snapshots go into one builder as separate lines.
     */
    fun append(sb: StringBuilder) {

        sb.append("($requestType)")
        if (netStatusCode != 200) {
            sb.append(" netCode: $netStatusCode")
        }
        if (networkState != 0) {
            sb.append(", netState: $networkState")
        }
        sb.append(", net: $networkBandwidth")
        sb.append(", stream: $streamBandwidth")
        sb.append(", [l: $netNameLookupTimeMs")
        sb.append(", c: $netConnectTimeMs")
        sb.append(", s: $netStartTransferTimeMs")
        sb.append(", t:$netTotalTimeMs (ms)]")
        sb.append(", r:${resolutionWidth}x$resolutionHeight")
        sb.append(", drm: $drmType")
        sb.append(", fps: $fps")
        sb.append(", buffer: $bufferLengthMsec(ms)")
        sb.append(", ip: $netLocalIP->$netPrimaryIP")
        sb.append("\n")
    }

    /**
     * Compares all 21 figures field by field but never listeners, so snapshots that differ only in
     * their listeners are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this===other) return true
        if (other !is PlayerQOS) return false
        if (bufferLengthMsec != other.bufferLengthMsec) return false
        if (bufferLengthChunks != other.bufferLengthChunks) return false
        if (bufferLengthBytes != other.bufferLengthBytes) return false
        if (bufferLengthPercents != other.bufferLengthPercents) return false
        if (networkBandwidth != other.networkBandwidth) return false
        if (streamBandwidth != other.streamBandwidth) return false
        if (resolutionWidth != other.resolutionWidth) return false
        if (resolutionHeight != other.resolutionHeight) return false
        if (netTotalTimeMs != other.netTotalTimeMs) return false
        if (netStartTransferTimeMs != other.netStartTransferTimeMs) return false
        if (netNameLookupTimeMs != other.netNameLookupTimeMs) return false
        if (netConnectTimeMs != other.netConnectTimeMs) return false
        if (netDownloadBytes != other.netDownloadBytes) return false
        if (netStatusCode != other.netStatusCode) return false
        if (networkState != other.networkState) return false
        if (requestType != other.requestType) return false
        if (drmType != other.drmType) return false
        if (fps != other.fps) return false
        if (netLocalIP != other.netLocalIP) return false
        if (netPrimaryIP != other.netPrimaryIP) return false
        if (bufferingTimeSecPerHour != other.bufferingTimeSecPerHour) return false
        return true
    }
    /**
     * Mixes the same 21 figures as equals with multiplier 31, letting Int overflow wrap; a null IP
     * adds 0, and leaving listeners out keeps the hash in step with equals.
     */
    override fun hashCode(): Int {
        var result = bufferLengthMsec
        result = 31 * result + bufferLengthChunks
        result = 31 * result + bufferLengthBytes
        result = 31 * result + bufferLengthPercents
        result = 31 * result + networkBandwidth
        result = 31 * result + streamBandwidth
        result = 31 * result + resolutionWidth
        result = 31 * result + resolutionHeight
        result = 31 * result + netTotalTimeMs
        result = 31 * result + netStartTransferTimeMs
        result = 31 * result + netNameLookupTimeMs
        result = 31 * result + netConnectTimeMs
        result = 31 * result + netDownloadBytes
        result = 31 * result + netStatusCode
        result = 31 * result + networkState
        result = 31 * result + requestType
        result = 31 * result + drmType
        result = 31 * result + fps
        result = 31 * result + (netLocalIP?.hashCode() ?: 0)
        result = 31 * result + (netPrimaryIP?.hashCode() ?: 0)
        result = 31 * result + bufferingTimeSecPerHour
        return result
    }
}

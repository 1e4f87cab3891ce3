package com.mediaplayer;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the native player engine's SDK (a closed engine that no registry serves): the engine's
 * statistics. The stand-in decodes nothing, so it sends no QOS or decoder samples; its statistic lines are
 * the player's state changes while statistics are on.
 */
public class MediaPlayerNativeStatistic {

    public static class QOSStatistic {
        public int mBufferLengthBytes;
        public int mBufferLengthChunks;
        public int mBufferLengthMsec;
        public int mBufferLengthPercents;
        public int mNetworkBandwidth;
        public int mStreamBandwidth;
        public int mResolutionHeight;
        public int mResolutionWidth;
        public int mNetTotalTimeMs;
        public int mNetStartTransferTimeMs;
        public int mNetNameLookupTimeMs;
        public int mNetConnectTimeMs;
        public int mNetDownloadBytes;
        public int mNetStatusCode;
        public int mNetworkState;
        public int mRequestType;
        public int mDRMType;
        public int mFPS;
        public String mNetLocalIP;
        public String mNetPrimaryIP;
        public int mBufferingTimeSec;
    }

    public static class DecoderStatistic {
        public int fpsInput;
        public int fpsOutput;
        public int fpsRender;
        public int fpsDrop;
    }

    private final List<String> mLines = new ArrayList<>();

    synchronized void add(String line) {
        mLines.add(line);
    }

    /** The lines gathered since the last pull. */
    public synchronized String[] pull() {
        String[] lines = mLines.toArray(new String[0]);
        mLines.clear();
        return lines;
    }
}

package com.mediaplayer;

/**
 * Stand-in for the native player engine's SDK (a closed engine that no registry serves): the parts shared by
 * a player's engine: the host interface, the audio output (none here), the statistics and the engine's mode.
 * The stand-in engine is neither the OMX nor the VLC build: it runs in the Android mode.
 */
public class MediaPlayerNativeCommon {

    private final MediaPlayerNative mPlayer;
    private final MediaPlayerNativeStatistic mStatistic = new MediaPlayerNativeStatistic();
    private IMediaPlayerNativeExternal mInterface;

    MediaPlayerNativeCommon(MediaPlayerNative player) {
        mPlayer = player;
    }

    public static boolean isOMX() {
        return false;
    }

    public static boolean isVLC() {
        return false;
    }

    public static boolean isAND() {
        return true;
    }

    public void setInterface(IMediaPlayerNativeExternal external) {
        mInterface = external;
    }

    public IMediaPlayerNativeExternal getInterface() {
        return mInterface;
    }

    public IMediaPlayerNativeAudio getAudio() {
        return null;
    }

    public MediaPlayerNativeStatistic getStatistic() {
        return mStatistic;
    }

    /** What the engine tells of itself in an error report: its source and state. */
    public String getNotifyMsg() {
        return mPlayer.toString();
    }
}

package com.mediaplayer;

import android.graphics.Point;

/**
 * Stand-in for the native player engine's SDK (a closed engine that no registry serves): the host's side of
 * the engine, which the engine asks for its settings and tells its log lines and statistics.
 */
public interface IMediaPlayerNativeExternal {

    void OnLog(int level, String text, String debug);

    void OnStatistic(MediaPlayerNativeStatistic.QOSStatistic stat);

    void OnDecoderStatistic(MediaPlayerNativeStatistic.DecoderStatistic stat);

    int getPlayerType();

    Object[] storages();

    Point displaySize();

    boolean isLogEnable();

    boolean isPreview();

    boolean isAdaptiveIgnore();

    String[] getProxy();
}

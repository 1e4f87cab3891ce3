// Stand-in for the Conviva SDK (com.conviva.sdk), which no registry serves: the constants the
// sources use. The Conviva gateway is not reachable from here, so nothing is sent.
package com.conviva.sdk;

public final class ConvivaSdkConstants {
    private ConvivaSdkConstants() {
    }

    public enum PlayerState { STOPPED, PLAYING, BUFFERING, PAUSED, UNKNOWN }

    public enum ErrorSeverity { FATAL, WARNING }

    public enum LogLevel { DEBUG, INFO, WARNING, ERROR, NONE }
}

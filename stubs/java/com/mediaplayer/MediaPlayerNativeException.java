package com.mediaplayer;

/**
 * Stand-in for the native player engine's SDK (a closed engine that no registry serves): the engine's
 * failures, as the player reports them. The success calls tell the engine maker's service of a working
 * decoder; the stand-in has no such service to tell.
 */
public class MediaPlayerNativeException extends Exception {

    public MediaPlayerNativeException() {
    }

    public MediaPlayerNativeException(String message) {
        super(message);
    }

    public static class ChunkParsingFail extends MediaPlayerNativeException {
    }

    public static class SwitchToJavasLoaderNew extends MediaPlayerNativeException {
    }

    public static class AnomalousDecoderOutput extends MediaPlayerNativeException {
    }

    public static class RenderingWithDrop extends MediaPlayerNativeException {
    }

    public static MediaPlayerNativeException failure(int extra, boolean decoderHasBeenSuccessful) {
        return new MediaPlayerNativeException("decoder failure " + extra
                + (decoderHasBeenSuccessful ? " (the decoder has worked before)" : " (the decoder never worked)"));
    }

    public static MediaPlayerNativeException drm(int extra, boolean isDash) {
        return new MediaPlayerNativeException("DRM error " + extra + (isDash ? " (DASH)" : ""));
    }

    public static MediaPlayerNativeException playerDied(boolean isVlc, boolean isServer) {
        return new MediaPlayerNativeException((isServer ? "media server died" : "player died") + (isVlc ? " (VLC)" : ""));
    }

    public static MediaPlayerNativeException httpError(int httpCode) {
        return new MediaPlayerNativeException("HTTP error " + -httpCode);
    }

    public static void success() {
    }

    public static void successAudio() {
    }

    public static void successSecureDecoder() {
    }
}

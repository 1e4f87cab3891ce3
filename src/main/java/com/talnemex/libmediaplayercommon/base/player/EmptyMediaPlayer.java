/*
 * Gives TalneMexMediaPlayer an IMediaPlayer, written as an anonymous class, on which every setter,
 * listener registration and playback control returns without effect. Every query returns a fixed
 * value. The streamSource argument is ignored, and none of the methods shown throws, despite the
 * declared exceptions. No listener is stored, so callbacks such as prepared, completion or error
 * are never delivered to anything registered on this player.
 */
package com.talnemex.libmediaplayercommon.base.player;

import by.a1.common.player.legacy.StreamSource;

import by.a1.common.player.track.PlayerTrackInfo;

import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.FileDescriptor;
import java.io.IOException;

/**
 * Player whose inner IMediaPlayer does nothing, for when a TalneMexMediaPlayer is needed without a
 * real playback engine.
 */
public class EmptyMediaPlayer extends TalneMexMediaPlayer {
    /**
     * Creates a new player instance based of {@link com.talnemex.libmediaplayercommon.base.player.IMediaPlayer}
     *
     * @param streamSource data source
     */
    @Override
    protected IMediaPlayer createNewPlayer(StreamSource streamSource)
            throws IOException, IllegalStateException {
        // Each call returns a new anonymous instance that holds no fields, so instances share no
        // state.
        return new IMediaPlayer(){

            @Override
            public int getCurrentPosition() {
                // Position and duration both report 0, not the -1 of
                // IMediaPlayer.UNDEFINED_PLAYBACK_POSITION and UNDEFINED_DURATION.
                return 0;
            }

            @Override
            public int getDuration() {
                return 0;
            }

            @Override
            public Object getPlayerImpl() {
                // Null here means there is no underlying engine object, so callers that cast or
                // use the result have to check for null first.
                return null;
            }

            @Override
            public int getPlayerType() {
                return 0;
            }

            @Override
            public void setDataSource(FileDescriptor fd) {

            }

            @Override
            public void setSurfaceView(SurfaceView view) {

            }

            @Override
            public void setDisplay(SurfaceHolder holder) {

            }

            @Override
            public void setSurface(Surface surface) {

            }

            @Override
            public void setVideoScalingMode(int mode) {

            }

            @Override
            public void setLicenceServer(String server) {

            }

            @Override
            public void setScreenOnWhilePlaying(boolean screenOn) {

            }

            @Override
            public void setAudioStreamType(int streamType) {

            }

            // Every listener setter below drops its argument, so none of these events ever reaches
            // the caller.
            @Override
            public void setOnPreparedListener(OnPreparedListener l) {

            }

            @Override
            public void setOnBufferingUpdateListener(OnBufferingUpdateListener l) {

            }

            @Override
            public void setOnCompletionListener(OnCompletionListener l) {

            }

            @Override
            public void setOnSeekCompleteListener(OnSeekCompleteListener l) {

            }

            @Override
            public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener l) {

            }

            @Override
            public void setOnErrorListener(OnErrorListener l) {

            }

            @Override
            public void setOnInfoListener(OnInfoListener l) {

            }

            @Override
            public void setVolume(float leftVolume, float rightVolume) {

            }

            @Override
            public void setPreviewMode() {

            }

            @Override
            public void setOnTimedTextListener(OnTimedTextListener timedTextListener) {

            }

            @Override
            public void selectBandwidth(int trackIndex, int bandwidth) throws IllegalStateException {

            }

            // Accepts any source, including null, without validating it.
            @Override
            public void setDataSource(StreamSource source) throws IllegalStateException, IOException, IllegalArgumentException, SecurityException {

            }

            @Override
            public void updateDataSource(String debugUrl) {

            }

            // Neither prepare variant changes any state. Since the prepared listener was dropped,
            // asynchronous preparation never signals that it has finished.
            @Override
            public void prepareAsync() throws IllegalStateException, IOException {

            }

            @Override
            public void prepare() throws IllegalStateException, IOException {

            }

            // start, stop and pause never throw IllegalStateException, whatever order they are
            // called in.
            @Override
            public void start() throws IllegalStateException {

            }

            @Override
            public void stop() throws IllegalStateException {

            }

            @Override
            public void pause() throws IllegalStateException {

            }

            @Override
            public void reset() {

            }

            @Override
            public long getCurrentTimestamp() {
                // Returns -1, the same value as IMediaPlayer.UNDEFINED_TIMESTAMP, unlike the 0
                // used for position and duration.
                return -1;
            }

            @Override
            public int getVideoWidth() {
                // A zero width and height match the interface's stated result when there is no
                // video or no display surface.
                return 0;
            }

            @Override
            public int getVideoHeight() {
                return 0;
            }

            @Override
            public boolean isPlaying() {
                // Stays false even after start(), because start has no effect.
                return false;
            }

            @Override
            public int getBufferPercentage() {
                return 0;
            }

            @Override
            public boolean canPause() {
                // All three capability checks return false, reporting that pause and both seek
                // directions are unavailable.
                return false;
            }

            @Override
            public boolean canSeekBackward() {
                return false;
            }

            @Override
            public boolean canSeekForward() {
                return false;
            }

            @Override
            public int getAudioSessionId() {
                return 0;
            }

            // Nothing is held, so release and reset have nothing to free, and repeated calls have
            // no effect.
            @Override
            public void release() {

            }

            // The requested ms is ignored, so getCurrentPosition still reports 0 afterwards.
            @Override
            public void seekTo(int ms) throws IllegalStateException {

            }

            @Override
            public void setStatistic(boolean enable) {

            }

            @Override
            public String[] getStatistic() {
                // Statistics come back as null rather than an empty array, while getTracks returns
                // an empty array, so callers must handle both forms.
                return null;
            }

            @Override
            public void setLooping(boolean looping) {

            }

            @Override
            public PlayerTrackInfo[] getTracks() throws IllegalStateException {
                // A new zero-length array on each call, so a loop over the tracks does nothing.
                return new PlayerTrackInfo[0];
            }

            @Override
            public void setLanguage(String lang) {

            }

            @Override
            public void setLanguage(String lang, String type) {

            }
        };
    }
}

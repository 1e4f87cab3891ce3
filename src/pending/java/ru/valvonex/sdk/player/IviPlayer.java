package ru.valvonex.sdk.player;

/**
 * Videoplayer interface
 */
public interface IviPlayer {
    /**
     * Playback states returned by getState().
     */
    public static enum State {
        STOPPED,
        PREPARING,
        PLAYING,
        PAUSED
    }

    /**
     * Pause playback
     */
    public void pause();

    /**
     * Start playback
     */
    public void play();

    /**
     * Stop playback
     */
    public void stop();

    /**
     * Start player
     */
    public void start();

    /**
     * Resume player
     */
    public void resume();

    /**
     * Reset playback
     */
    public void reset();

    /**
     * Negotiate request and prepare playback
     *
     * @param id title identifier
     */
    public void prepareSource(final int id, final String idType, final String token,
                              final String deviceOS, final String fat,
                              final int mtu, final int platform);

    /**
     * Turns sound off or back on for the current playback.
     */
    void setMuted(boolean muted);

    /**
     * @return available video requests
     */
    VideoRequest[] getPlaybackRequests();

    /**
     * Set position to seek video stream
     */
    public void seekTo(final int position);

    /**
     * Get current stream position
     */
    public int getCurrentPosition();

    /**
     * Get loaded stream duration
     */
    public int getDuration();

    /**
     * Return true whether this title is supported and can be played by current
     * player
     */
    public boolean isPlayable(final VideoRequest request);

    /**
     * Get current result
     */
    public VideoResult getCurrentResult();

    /**
     * Get current player playstate
     */
    public State getState();

    /**
     * @return TrackInfo of a current video track.
     */
    public TrackInfo getCurrentTrackInfo();

    /**
     * @return list of available video tracks.
     */
    public TrackInfo[] getTrackInfos();

    /**
     * @return whether the given track can be selected
     */
    boolean canSelectTrack(TrackInfo quality);

    /**
     * Frees the player; call it only when the instance will not be used again.
     */
    void release();

    VideoRequest getCurrentRequest();

    /**
     * Quality the player currently uses; AUTO carries 0x0 dimensions rather than a fixed size.
     */
    IviPlayerQuality getQuality();

    /**
     * Tests one IviPlayerQuality value; IviPlayerQualityConverter maps these values to
     * ContentQuality and to content format names.
     */
    boolean isQualitySupported(IviPlayerQuality qual);
}

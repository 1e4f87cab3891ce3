package by.a1.mediaplayer.session

public interface MediaNavigationCallback {
    public fun setControlsEnabled(enabled: Boolean)
    /**
     * The result is nullable, so an implementation may return null instead of Unit.
     */
    public fun onNext(): Unit?
    public fun onPrevious(): Unit?
    public fun onPlayingChanged(isPlaying: Boolean) {}
}

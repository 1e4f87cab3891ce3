package by.a1.mediaplayer.session

public interface MediaNavigationCallback {
    public fun setControlsEnabled(enabled: Boolean) {}
    public fun onNavigateToNext()
    public fun onNavigateToPrevious()
    public fun hasNext(): Boolean
    public fun hasPrevious(): Boolean
    /**
     * The result is nullable, so an implementation may return null instead of Unit.
     * Null (nothing to move to) lets the player's own navigation run.
     */
    public fun onNext(): Unit? = if (hasNext()) onNavigateToNext() else null
    public fun onPrevious(): Unit? = if (hasPrevious()) onNavigateToPrevious() else null
    public fun onPlayingChanged(isPlaying: Boolean) {}
}

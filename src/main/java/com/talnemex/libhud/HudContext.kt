/*
 * Collects what the HUD needs to play one stream: the stream source, an optional player, extras,
 * listeners, a return intent, a UI mode and display metadata. Every setter returns the same
 * instance so calls can be chained. Title, author and similar setters forward to the owned
 * HudContextMetadata instead of storing values here. The playback position lives on the
 * StreamSource object itself. The player is handed over once through capturePlayer, which clears
 * the reference.
 */
package com.talnemex.libhud

import android.content.Intent
import android.os.Bundle
import com.talnemex.libmediaplayercommon.base.player.TalneMexMediaPlayer
import by.a1.common.player.legacy.StreamSource
import com.talnemex.libmediaplayercommon.base.states.IMediaPlayerEventsListener

/**
 * The constructor's stream also supplies the metadata id; replacing the source later with
 * setStreamSource leaves the metadata untouched.
 */
class HudContext(streamSource: StreamSource) {
    var source: StreamSource
        private set
    val isWithoutGUI: Boolean
        get() = uiMode == HudUiMode.Hide
    /**
     * True for any drm type other than the UNKNOWN constant, so a source whose type stays UNKNOWN
     * reads as having no DRM.
     */
    val hasDrm: Boolean
        get() = source.drmType != TalneMexMediaPlayer.MEDIA_PLAYER_DRM_TYPE_UNKNOWN


    /**
     * Only readable through getPlayer and capturePlayer; the latter moves ownership to the caller.
     */
    private var player: TalneMexMediaPlayer? = null
    var extras: Bundle? = null
        private set
    var eventsListeners: List<IMediaPlayerEventsListener>? = null
        private set
    var returnIntent: Intent? = null
        private set
    private var metadata: HudContextMetadata = HudContextMetadata(streamSource.id)
    var uiMode: HudUiMode = HudUiMode.Default
        private set
    private var relatedContent: List<HudPlayableContent>? = null
    /**
     * Defaults to true, so HudPlayer.activateHud sends the user to the home screen unless the
     * caller passes false.
     */
    var needMinimizeApplicationOnHudStart = true
        private set


    init {
        this.source = streamSource
    }

    fun setReturnIntent(returnIntent: Intent): HudContext {
        this.returnIntent = returnIntent
        return this
    }

    fun setMetadata(metadata: HudContextMetadata): HudContext {
        this.metadata = metadata
        return this
    }

    fun setStreamSource(streamSource: StreamSource): HudContext {
        this.source = streamSource
        return this
    }

    fun setExtras(extras: Bundle?): HudContext {
        this.extras = extras
        return this
    }

    fun setPlayer(player: TalneMexMediaPlayer?): HudContext {
        this.player = player
        return this
    }

    /**
     * Writes into the StreamSource object, so anything else holding the same source sees the new
     * position; getPlaybackPosition reads it back from there.
     */
    fun setPlaybackPosition(playbackPosition: Int): HudContext {
        source.seekPositionMs = playbackPosition
        return this
    }

    fun setUiMode(hudUiMode: HudUiMode): HudContext {
        this.uiMode = hudUiMode
        return this
    }

    fun setRelatedContent(related: List<HudPlayableContent>): HudContext {
        this.relatedContent = related
        return this
    }

    fun setEventsListeners(eventsListeners: List<IMediaPlayerEventsListener>?): HudContext {
        this.eventsListeners = eventsListeners
        return this
    }

    fun needMinimizeApplicationOnHudStart(need: Boolean): HudContext {
        needMinimizeApplicationOnHudStart = need
        return this
    }

    /**
     * Forwards to the current metadata object; calling setMetadata afterwards replaces it and
     * discards values set this way, so order matters.
     */
    fun setVodDuration(vodDuration: Int): HudContext {
        metadata.setVodDuration(vodDuration)
        return this
    }

    fun setImageUri(imageUri: String?): HudContext {
        metadata.setImageUri(imageUri)
        return this
    }

    fun setTitle(title: String): HudContext {
        metadata.setTitle(title)
        return this
    }

    fun setAuthor(author: String?): HudContext {
        metadata.setAuthor(author)
        return this
    }

    fun setTrackNumber(trackNumber: Long?):HudContext{
        metadata.setTrackNumber(trackNumber)
        return this
    }

    fun setSubtitle(subtitle: String?): HudContext {
        metadata.setSubtitle(subtitle)
        return this
    }

    fun getPlayer(): TalneMexMediaPlayer? {
        return player
    }

    /**
     * Returns the player and nulls the field, so a second call yields null and
     * HudPlayer.hasHudPlayer turns false; the caller then owns releasing it.
     */
    fun capturePlayer(): TalneMexMediaPlayer? {
        val mPlayer = player
        player = null
        return mPlayer
    }

    fun getRelatedContent(): List<HudPlayableContent>? {
        return relatedContent
    }

   val imageUri: String?
        get() { return metadata.imageUri}

    fun getPlaybackPosition(): Int {
        return source.seekPositionMs
    }

    fun getMediaId(): String {
        return source.id
    }

    fun getVodDuration(): Int {
        return metadata.vodDuration
    }

    /**
     * Never null here because the metadata setter stores a single space in place of null.
     */
    fun getAuthor(): String {
      return metadata.author
    }

    fun getTrackNumber():Long?{
        return metadata.trackNumber
    }

    /**
     * No setter on this class feeds this value; it only comes from a HudContextMetadata passed to
     * setMetadata.
     */
    fun getNumberTracks():Long?{
        return metadata.numberTracks
    }

    fun getTitle(): String {
        return metadata.title
    }

    fun getSubtitle(): String {
        return metadata.subtitle
    }

    /**
     * Hide is the mode that makes isWithoutGUI true.
     */
    enum class HudUiMode {
        Default, Tv, Hide
    }
}

/*
 * Mutable holder for display data about one playable item, with chainable setters that return the
 * same instance. Text fields start empty, the track fields start null and the duration starts at
 * 0.
 */
package com.talnemex.libhud

class HudContextMetadata(private val id: String) {
    var trackNumber: Long? = null
        private set
    /**
     * With the default 0, HudPlayer.onCloseHud skips saving the position, because it needs a
     * duration above zero.
     */
    var vodDuration = 0
        private set
    var imageUri: String? = null
        private set
    var numberTracks: Long? = null
        private set
    var title = ""
        private set
    var subtitle = ""
        private set
    var author = ""
        private set

    fun setVodDuration(vodDuration: Int): HudContextMetadata {
        this.vodDuration = vodDuration
        return this
    }

    fun setImageUri(imageUri: String?): HudContextMetadata {
        this.imageUri = imageUri
        return this
    }


    fun setTitle(title: String): HudContextMetadata {
        this.title = title
        return this
    }

    /**
     * A null subtitle becomes a single space, so the field stays non-null; an explicit empty
     * string is kept as given.
     */
    fun setSubtitle(subtitle: String?): HudContextMetadata {
        if (subtitle == null) {
            this.subtitle = " "
        } else {
            this.subtitle = subtitle
        }
        return this
    }

    fun setTrackNumber(trackNumber: Long?): HudContextMetadata{
        this.trackNumber = trackNumber
        return this
    }

    fun setNumberTracks(numberTracks: Long?): HudContextMetadata{
        this.numberTracks = numberTracks
        return this
    }

    /**
     * Same null handling as setSubtitle: null becomes a single space.
     */
    fun setAuthor(author: String?): HudContextMetadata {
        if (author==null) {
            this.author = " "
        } else {
            this.author =author
        }
        return this
    }


}

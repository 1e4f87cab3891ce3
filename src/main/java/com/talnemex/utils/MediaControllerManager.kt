/*
 * Keeps one MediaControllerCompat, built from HudPlayer's session token, bound to whichever
 * supported activity is resumed. Its playback state, metadata and extras are republished through
 * three BehaviorSubjects, which observeState combines. init must run first: it registers the
 * lifecycle callbacks and records which activity classes count as supported. On resume, a
 * supported activity gets a freshly attached wrapper that replaces any previous one. On pause, the
 * wrapper is dropped; for a supported activity it is also detached and the subjects are set to
 * null so observers see no playback, and the transport methods do nothing while no wrapper exists.
 */
package com.talnemex.utils

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import com.talnemex.utils.lifecycle.AbstractActivityLifecycleCallbacks
import com.talnemex.libhud.HudPlayer
import com.talnemex.utils.lifecycle.ActivityLifecycleCompat
import com.talnemex.utils.lifecycle.LastStartedActivityLink
import java.util.HashSet
import kotlin.reflect.KClass
import rx.Observable
import rx.functions.Func3
import rx.subjects.BehaviorSubject

object MediaControllerManager {

    /**
     * Matched by exact runtime class, so a subclass of a listed activity is not supported.
     */
    private val supportedActivities = HashSet<KClass<out Activity>>()

    private var lastState: PlaybackInfo? = null

    /**
     * BehaviorSubjects replay their latest value to new subscribers, so a late observer gets the
     * current values at once; null is pushed here to signal that no session is bound.
     */
    private val playbackStateSubject = BehaviorSubject.create<PlaybackStateCompat>()
    private val mediaMetadataSubject = BehaviorSubject.create<MediaMetadataCompat>()
    private val extrasSubject = BehaviorSubject.create<Bundle>()

    private var mediaControllerWrapper: MediaControllerWrapper? = null

    fun init(application: Application, activityClasses: Set<KClass<out Activity>>) {
        ActivityLifecycleCompat.registerActivityLifecycleCallbacks(application, lifecycleCallbacks)
        supportedActivities.addAll(activityClasses)
    }

    private val lifecycleCallbacks = object : AbstractActivityLifecycleCallbacks() {
        override fun onActivityResumed(activity: Activity) {
            initMediaControllerWrapper(activity)
        }

        override fun onActivityPaused(activity: Activity) {
            lastState = null
            mediaControllerWrapper?.let {
                if (activity.isSupported()) {
                    it.detach()
                    playbackStateSubject.onNext(null)
                    mediaMetadataSubject.onNext(null)
                    extrasSubject.onNext(null)
                }
            }
            // Cleared on every pause, whichever activity pauses, so the control methods do nothing
            // until the next resume or updateData.
            mediaControllerWrapper = null
        }
    }

    private fun initMediaControllerWrapper(activity: Activity) {
        if (activity.isSupported()) {
            val sessionToken = HudPlayer.sessionToken
            // Without a session token no wrapper is created, and any existing wrapper is kept.
            sessionToken?.let {
                bindSessionToActivityIfNeeded(activity, sessionToken)
                val mediaController = MediaControllerCompat.getMediaController(activity)
                // The old wrapper must unregister its callback before it is replaced, otherwise
                // two callbacks would push into the same subjects.
                mediaControllerWrapper?.detach()
                mediaControllerWrapper =
                    MediaControllerWrapper(mediaController, ::updatePlaybackState, ::updateMetadata, ::updateExtras)
                        .also { it.attach() }
            }
        }
    }

    private fun bindSessionToActivityIfNeeded(activity: Activity, token: MediaSessionCompat.Token?) {
        token?.let {
            // A new MediaControllerCompat is built from the token on every call and stored on the
            // activity, which getMediaController then reads back.
            MediaControllerCompat.setMediaController(activity, MediaControllerCompat(activity, token))
        }
    }

    /**
     * Read straight from the controller rather than from the subject, so it is null whenever no
     * wrapper exists.
     */
    val playbackState: PlaybackStateCompat?
        get() = mediaControllerWrapper?.getState()

    /**
     * Rebinds to the last started activity, if any, then re-emits the controller's current values;
     * for a supported activity, attach has already pushed them, so each value may be emitted
     * twice.
     */
    fun updateData() {
        val activity = LastStartedActivityLink.getActivity()
        activity?.let(::initMediaControllerWrapper)
        mediaControllerWrapper?.updateData()
    }

    /**
     * combineLatest waits until each subject has emitted once; after that, any change
     * re-evaluates, emitting null whenever state or metadata is null (as after a pause), while a
     * null extras still yields a PlaybackInfo.
     */
    fun observeState(): Observable<PlaybackInfo> = Observable.combineLatest(
        playbackStateSubject, mediaMetadataSubject, extrasSubject,
        Func3 { state, metadata, extras ->
            if (state != null && metadata != null) {
                PlaybackInfo(state, metadata, extras)
            } else
                null
        }
    )

    private fun updatePlaybackState(state: PlaybackStateCompat) {
        playbackStateSubject.onNext(state)
    }

    private fun updateMetadata(metadata: MediaMetadataCompat) {
        mediaMetadataSubject.onNext(metadata)
    }

    private fun updateExtras(extras: Bundle) {
        extrasSubject.onNext(extras)
    }

    fun togglePlayPause() {
        mediaControllerWrapper?.togglePlayPause()
    }

    fun rewindPressed(@MediaControllerWrapper.RewindDirection direction: Int) {
        mediaControllerWrapper?.rewindPressed(direction)
    }

    fun skipToNext() {
        mediaControllerWrapper?.skipToNext()
    }

    fun skipToPrevious() {
        mediaControllerWrapper?.skipToPrevious()
    }

    fun stopAudioPlaying() {
        mediaControllerWrapper?.stop()
    }

    fun seekTo(position: Long) {
        mediaControllerWrapper?.seekTo(position)
    }

    /**
     * A null activity counts as unsupported.
     */
    private fun Activity?.isSupported() = this != null && supportedActivities.contains(this::class)

    /**
     * extras is nullable because the extras subject can hold null while state and metadata are
     * set.
     */
    data class PlaybackInfo(
        val state: PlaybackStateCompat,
        val metadata: MediaMetadataCompat,
        val extras: Bundle?
    )

}

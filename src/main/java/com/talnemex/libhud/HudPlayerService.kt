/*
 * Runs a stream in a floating HUD view as a foreground service with a media-style notification.
 * openView builds the HudView and gets a player, reusing the context's player when it survives
 * onSurfaceChangePrepare and creating one otherwise. It then wires listeners and a
 * MediaSessionWrapper and shows the notification; once a surface exists, onSurfaceCreated sets the
 * data source and prepares the player. Player callbacks drive the view's progress, artwork and
 * subtitles and refresh the notification. closeView saves the position into the context, releases
 * or detaches the player, informs the listener and can reopen the return intent; the opened flag
 * and hudContext are shared state, and several callbacks return early once closed.
 */
package com.talnemex.libhud

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.os.Binder
import android.os.Bundle
import android.os.IBinder
import android.support.v4.media.session.MediaSessionCompat
import android.util.Log
import android.view.View

import androidx.media.session.MediaButtonReceiver

import com.talnemex.libapplication.ApplicationBase
import com.talnemex.libcommonutils.Analytics
import com.talnemex.libcommonutils.ThreadUtils
import com.talnemex.libcommonutils.images.PicassoHolder
import com.talnemex.libmediaplayercommon.MediaPlayerCreationHelper
import com.talnemex.libmediaplayercommon.base.player.IMediaPlayer
import by.a1.common.player.track.PlayerTrackInfo
import com.talnemex.libmediaplayercommon.base.player.TalneMexMediaPlayer
import by.a1.common.player.legacy.StreamSource
import com.talnemex.libmediaplayercommon.base.player.SurfaceAdapter
import com.talnemex.libmediaplayercommon.base.player.utils.PlayerPreferencesHelper
import com.talnemex.libmediaplayercommon.base.player.utils.PlayerUtils
import com.talnemex.libmediaplayercommon.base.states.AbstractMediaPlayerEventsListener
import com.talnemex.utils.LogTv
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target
import by.a1.common.R

class HudPlayerService : Service() {
    private val binder = HUDBinder()
    private var hudView: HudView? = null
    private var player: TalneMexMediaPlayer? = null
    private var notificationIcon: Bitmap? = null
    private var hudListener: OnHUDListener? = null
    /**
     * True only when the context reports a positive VOD duration; with no context the duration
     * counts as 0, so this is false.
     */
    internal val isVod
        get() = (hudContext?.getVodDuration() ?: 0) > 0

    private var opened = false
    /**
     * True during the first 2000 ms after openView stamps openTime; before any open, openTime is
     * 0, so this is false.
     */
    val isOpenTimeoutActive
        get() = System.currentTimeMillis() - openTime < openTimeoutMs
    private var hudContext: HudContext? = null
    private var mediaSessionWrapper: MediaSessionWrapper? = null

    private var openTime: Long = 0
    /**
     * Set by every onInfo call while opened and never cleared here, so after the first info event
     * onBufferingUpdate stops changing the progress view.
     */
    private var ignoreBufferingUpdate: Boolean = false
    /**
     * Decides whether returnToPlayback keeps the player. createPlayer resets it; it turns true for
     * a reused idle player, on the first rendered frame, or when the active bitrate belongs to an
     * audio track.
     */
    private var isReusePlayerEnabled: Boolean = false
    val sessionToken: MediaSessionCompat.Token?
        get() = mediaSessionWrapper?.mediaSession?.sessionToken

    private val onVideoSizeChangedListener = IMediaPlayer.OnVideoSizeChangedListener{
        _, width, height -> onVideoSizeChanged(width, height)
    }
    private val onPreparedListener = IMediaPlayer.OnPreparedListener {
        onPrepared()
    }
    private val onInfoListener = IMediaPlayer.OnInfoListener  {
        _, what, extra -> onInfo(what, extra)
    }
    private val onBufferingUpdateListener = IMediaPlayer.OnBufferingUpdateListener {
        _, percent -> onBufferingUpdate(percent)
    }
    private val onTimedTextListener = IMediaPlayer.OnTimedTextListener {
        _, text -> onTimedText(text)
    }
    private val onCompletionListener = IMediaPlayer.OnCompletionListener {
        onCompleted()
    }

    /**
     * Kept as a field so removeEventListeners can remove the very instance that setPlayerListeners
     * added; on stop it only drops the foreground state and leaves the service running.
     */
    private val onStatusListener = object : AbstractMediaPlayerEventsListener() {
        override fun onStart() { onPlaybackStatusChange(true) }
        override fun onPause() { onPlaybackStatusChange(false) }
        override fun onStop() { stopForegroundSafe() }
    }

    /**
     * -1 when there is no player or when reading the position throws.
     */
    internal val currentPosition: Int get() = try {
        player?.currentPosition ?: -1
    } catch (e: Throwable){-1}

    /**
     * -1 with no player, 0 with a player but no context, otherwise the context's VOD duration.
     */
    internal val vodDuration get() = if (player == null) -1 else hudContext?.getVodDuration() ?: 0

    /**
     * Elvis binds tighter than &&, so this needs both isPrepared and isPlaying, and a null player
     * counts as false for each.
     */
    internal val isPlaying get() = player?.isPrepared ?: false && player?.isPlaying ?: false

    /**
     * False when there is no context or the context asks for no GUI.
     */
    internal val isVisible get() = !(hudContext?.isWithoutGUI ?: true)

    val streamUrl get() = hudContext?.source?.uri

    internal val uiMode get() = hudContext?.uiMode

    /**
     * Does not return to the parent app, but always drops the foreground notification.
     */
    internal fun closeView(needReleasePlayer: Boolean = true) = closeView(false, needReleasePlayer, true)

    override fun onCreate() {
        super.onCreate()
        opened = false
    }

    /**
     * A null bitmap is ignored and load failures are only logged.
     */
    private val imageTarget = object : Target {
        override fun onBitmapLoaded(bitmap: Bitmap?, lf: Picasso.LoadedFrom) {
            if (bitmap != null)
                onImageLoaded(bitmap)
        }
        override fun onBitmapFailed(e: Exception, errorDrawable: Drawable?) = LogTv.e(this, e)
        override fun onPrepareLoad(d: Drawable?) {}
    }

    /**
     * If the HUD is already open, the new context is stored but nothing is rebuilt.
     */
    fun openView(hudContext: HudContext){
        this.hudContext = hudContext
        openView()
    }

    private fun openView(){
        Log.i(channelId, "[np] open HUD view")
        if (isOpened)
            return
        // A failure while building the view is rethrown only when the HUD should be visible;
        // without a GUI, hudView stays null and playback runs without a view.
        try {
            val view = HudView(this, applicationContext, hudContext?.hasDrm ?: false)
            view.run {
                setVisibility(if (this@HudPlayerService.isVisible) View.VISIBLE else View.INVISIBLE)
                hideProgress()
                hideImage()
                updateSubtitle(null)
                showControls(false)
            }
            hudView = view
        } catch (e: Throwable) {
            if (isVisible)
                throw e
        }
        // Set before the player is created so that later player callbacks pass their opened
        // checks.
        opened = true

        createPlayer()
        // Starts both the 2000 ms open timeout and the playing time reported to analytics on
        // close.
        openTime = System.currentTimeMillis()
        notificationIcon = BitmapFactory.decodeResource(resources, R.drawable.hud_notification_icon)
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            try {
                val notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
                notificationManager.createNotificationChannel(NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_LOW))
            } catch (e: Throwable) {}
        }
        // The first notification shows the playing state only for a reused player that is already
        // prepared and playing.
        showNotification(isPlaying)
        // Artwork loads asynchronously; onImageLoaded later swaps it into the notification and the
        // session metadata.
        hudContext?.run {
            imageUri?.let {
                PicassoHolder.defaultPicasso.load(it).into(imageTarget)
            }
        }

        hudView?.updateLayout()
        hudListener?.onOpenHud()
    }

    override fun onBind(intent: Intent): IBinder? {
        return binder
    }

    override fun onDestroy() {
        hudListener = null
        closeView()
    }

    /**
     * Media button intents go to the session first. The pause action toggles playback based on the
     * player's current state, so one action serves both play and pause.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        mediaSessionWrapper?.mediaSession?.also {
            MediaButtonReceiver.handleIntent(it, intent)
        }

        when (intent?.action) {
            actionPause    -> if (player?.isPlaying == true) onVodPause() else onVodPlay()
            actionClose    -> closeView()
        }
        return super.onStartCommand(intent, flags, startId)
    }

    /**
     * Does nothing when there is no context.
     */
    private fun showNotification(isPlaying: Boolean) {
       hudContext?.let {
           showNotification(
                   isPlaying,
                   it.getTitle(),
                   it.getSubtitle(),
                   it.returnIntent
           )
       }
    }

    /**
     * Each call runs startForeground again with the same id, which replaces the previous
     * notification; any failure is only logged.
     */
    private fun showNotification(isPlaying: Boolean, title: String?, subtitle: String?, intent: Intent?){
        try {
            val builder = if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O)
                Notification.Builder(this, channelId)
            else
                Notification.Builder(this)
            builder.setContentTitle(title)
                    .setSmallIcon(R.drawable.hud_notification_icon)
            if (notificationIcon != null)
                builder.setLargeIcon(notificationIcon)
            builder.setPriority(Notification.PRIORITY_MAX)
            builder.setSubText(subtitle)
            intent?.let {
                // Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent and refreshes
                // it with the latest return intent.
                val pendingIntent = PendingIntent.getActivity(this, 0, it, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
                builder.setContentIntent(pendingIntent)
            }
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT)
                addNotificationActions(builder, isPlaying)
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                builder.setVisibility(Notification.VISIBILITY_PUBLIC)
                // Indexes 0 and 1 are the play/pause and close actions, in the order
                // addNotificationActions adds them.
                val mediaStyle = Notification.MediaStyle()
                        .setShowActionsInCompactView(0, 1)
                mediaSessionWrapper?.setSessionToken(mediaStyle)
                builder.setStyle(mediaStyle)
            }
            startForeground(notificationId, builder.build())
        } catch (e: Throwable) {
            LogTv.e(this, e)
        }
    }

    /**
     * Both pending intents use request code 0 and differ only in their action strings, which keeps
     * them distinct; the icon and label reflect isPlaying, but the intent is the same either way.
     */
    internal fun addNotificationActions(bilder: Notification.Builder, isPlaying: Boolean) {
        val pauseIntent = Intent(this, HudPlayerService::class.java)
        pauseIntent.action = actionPause
        val pausePIntent = PendingIntent.getService(this, 0, pauseIntent, PendingIntent.FLAG_IMMUTABLE)
        bilder.addAction(if (isPlaying)
            Notification.Action(android.R.drawable.ic_media_pause, getString(R.string.cast_pause), pausePIntent)
        else
            Notification.Action(android.R.drawable.ic_media_play, getString(R.string.cast_play), pausePIntent))
        val closeIntent = Intent(this, HudPlayerService::class.java)
        closeIntent.action = actionClose
        val stopPIntent = PendingIntent.getService(this, 0, closeIntent, PendingIntent.FLAG_IMMUTABLE)
        bilder.addAction(Notification.Action(android.R.drawable.ic_delete, getString(R.string.close), stopPIntent))
    }

    /**
     * Resizes the surface only while the player is prepared and playing.
     */
    internal fun onScale(width: Int, height: Int) {
        player?.run {
            if (this@HudPlayerService.isPlaying) setSurfaceSize(width, height)
        }
    }

    fun setVisible() = hudView?.setVisible() ?: Unit

    /**
     * A recovered player must survive onSurfaceChangePrepare to be reused; if that throws, a new
     * player is created and stored back into the context. On reuse, updateBandwidth restores
     * subtitles and artwork state, and an idle player shows the image and is marked reusable.
     */
    private fun createPlayer() {
        Log.i(channelId, "[np] createPlayer")
        isReusePlayerEnabled = false
        var recoveredPlayer = hudContext?.getPlayer()
        try {
            recoveredPlayer?.onSurfaceChangePrepare()
        } catch (ignored: Throwable) {
            Log.w(channelId, "[np] onSurfaceChangePrepare error: $ignored")
            recoveredPlayer = null
        }
        if (recoveredPlayer == null) {
            player = MediaPlayerCreationHelper.createMediaPlayer()
            hudContext?.setPlayer(player)
        } else {
            player = recoveredPlayer
            Log.i(channelId, "[np] reuse player ")
            updateBandwidth()
            hudView?.updatePlayButton(isPlaying, true)
            if (!isPlaying) {
                isReusePlayerEnabled = true
                hudView?.showImage()
            }
        }
        initPlayer()
    }

    /**
     * Each call makes a new MediaSessionWrapper bound to switchToContent. Without a GUI there is
     * no surface, so preparation starts at once through onSurfaceCreated(null).
     */
    private fun initPlayer() {
        player?.run {
            setLooping(false)
            setPlayerListeners()
            mediaSessionWrapper = MediaSessionWrapper(player!!, ::switchToContent)
            setMetadata()
            setExtras()
            setRelatedContent()
        }
        if (!isVisible)
            onSurfaceCreated(null)
        else
            hudView?.attachSurface()
    }

    /**
     * Posted to the UI thread. closeView nulls hudContext, so the context is saved first,
     * restored, filled with the new content and source, and then reopened with a fresh player.
     */
    private fun switchToContent(content: HudPlayableContent, streamSource: StreamSource) {
        ThreadUtils.runOnUiThread{
            val context = hudContext
            closeView(true)
            hudContext = context
            hudContext?.apply {
                content.metadata?.let { setMetadata(it) }
                setExtras(content.extras ?: Bundle())
                setStreamSource(streamSource)
            }
            openView()
        }
    }

    /**
     * Track number and track count default to 1 when the context has none.
     */
    private fun setMetadata() =
            hudContext?.run {
                mediaSessionWrapper?.setMetadata(
                    getMediaId(),
                    getTitle(),
                    getSubtitle(),
                    notificationIcon,
                    getDuration().toLong(),
                    getAuthor(),
                    getTrackNumber() ?: 1,
                    getNumberTracks() ?: 1
                )
            } ?: Unit

    /**
     * Prefers the player's duration when positive and otherwise uses the VOD duration; for
     * example, player 0 with VOD 120000 gives 120000.
     */
    private fun getDuration() = (player?.duration ?: 0).let { if (it > 0) it else hudContext?.getVodDuration() ?: 0 }

    private fun setExtras() = hudContext?.extras?.also { mediaSessionWrapper?.setExtras(it) }

    private fun setRelatedContent() = hudContext?.getRelatedContent()?.also {
            mediaSessionWrapper?.setRelatedContent(it)
    }

    /**
     * Saves the position only for VOD and stores -1 otherwise. When the player is kept, it is
     * first prepared for a surface change, and a failure there forces a release. The session and
     * listeners are always torn down, and the context receives either the kept player or null.
     */
    private fun releasePlayer(needReleasePlayer: Boolean) {
        if (player == null)
            return
        var releasePlayer = needReleasePlayer
        try {
            hudContext?.setPlaybackPosition(if (isVod) currentPosition else -1)
        } catch (e: Throwable) {
        }
        if (!releasePlayer) {
            try {
                player?.onSurfaceChangePrepare()
            } catch (ignored: Throwable) {
                Log.w(channelId, "[np] onSurfaceChangePrepare error: $ignored")
                releasePlayer = true
            }
        }
        mediaSessionWrapper?.release()
        mediaSessionWrapper = null
        removeEventListeners()
        if (releasePlayer) {
            PlayerUtils.releasePlayerInstance(player)
            player = null
        }
        hudContext?.setPlayer(player)
    }

    /**
     * Adds the service's own listeners plus every events listener from the context;
     * removeEventListeners mirrors this list, so the two must change together.
     */
    private fun setPlayerListeners() = player?.run {
        setOnVideoSizeChangedListener(onVideoSizeChangedListener)
        setOnPreparedListener(onPreparedListener)
        setOnBufferingUpdateListener(onBufferingUpdateListener)
        setOnInfoListener(onInfoListener)
        setOnTimedTextListener(onTimedTextListener)
        setOnCompletionListener(onCompletionListener)
        addMediaPlayerEventsListener(onStatusListener)
        hudContext?.eventsListeners?.forEach { player?.addMediaPlayerEventsListener(it) }
        Unit
    } ?: Unit

    private fun removeEventListeners() = player?.run {
        setOnVideoSizeChangedListener(null)
        setOnPreparedListener(null)
        setOnBufferingUpdateListener(null)
        setOnInfoListener(null)
        setOnTimedTextListener(null)
        setOnCompletionListener(null)
        removeMediaPlayerEventsListener(onStatusListener)
        hudContext?.eventsListeners?.forEach { player?.removeMediaPlayerEventsListener(it) }
        Unit
    } ?: Unit

    /**
     * A completed player is restarted through a full close and reopen instead of being paused.
     */
    internal fun onVodPause() {
            if (player?.isComplete == true)
                restart()
            else
                player?.pauseAsync()
    }

    /**
     * As with pause, a completed player triggers a restart instead of a resume.
     */
    internal fun onVodPlay() {
            if (player?.isComplete == true)
                restart()
            else
                player?.resumeAsync()
    }

    /**
     * Releases the player but neither returns to the app nor stops the foreground, so the
     * notification stays; the context is saved because closeView clears it.
     */
    private fun restart() {
        LogTv.d(this, "restarting hud player")
        val context = hudContext
        closeView(false, true, false)
        hudContext = context
        openView()
    }

    fun setListener(hudListener: OnHUDListener){
        this.hudListener = hudListener
    }

    /**
     * Hands the player back to the parent app without releasing it only when reuse has been
     * enabled.
     */
    internal fun returnToPlayback() = closeView(true, !isReusePlayerEnabled, true)

    internal val isOpened get() = opened

    /**
     * The teardown runs only while opened, but the view is disposed of every time. The surface
     * shrinks before the release, releasePlayer runs before onCloseHud so the context already
     * holds the saved position and player, and hudContext is cleared last because the earlier
     * steps read it.
     */
    private fun closeView(returnToParentApplication: Boolean, needReleasePlayer: Boolean, stopForegroundService: Boolean){
        if (opened) {
            Log.i(channelId, "[np] close HUD view")
            opened = false

            player?.run {
                if (this@HudPlayerService.isPlaying)
                    setSurfaceSize(0, 0)
            }
            releasePlayer(needReleasePlayer)
            hudListener?.onCloseHud(hudContext)
            hudView?.visibility = View.INVISIBLE
            // Whole seconds since openView; for example, 95400 ms gives 95.
            val playingTime = (System.currentTimeMillis() - openTime) / 1000
            Analytics.sendTiming("Playback", playingTime, "HUD", "")
            if (stopForegroundService)
                stopForegroundSafe()
            hudContext?.returnIntent?.let {
                if (returnToParentApplication) {
                    try {
                        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        ApplicationBase.instance.startActivity(it)
                    } catch (ignored: Throwable) {
                        //need catch exception
                    }
                }
            }
            hudContext = null
        }
        hudView?.onClose()
        hudView = null
    }

    private fun stopForegroundSafe() {
        try {
            LogTv.d(this, "stopForeground")
            stopForeground(true)
        } catch (e: Throwable) {
        }
    }

    private fun onVideoSizeChanged(width: Int, height: Int) {
        hudView?.onVideoSizeChanged(width, height)
    }

    /**
     * Starts playback automatically, then refreshes the notification, tracks and metadata now that
     * the duration is known.
     */
    private fun onPrepared() {
        if (!opened)
            return
        hudView?.hideProgress()
        player?.resumeAsync()
        showNotification(true)
        updateBandwidth()
        setMetadata()
    }

    private fun onCompleted() {
        LogTv.d(this, "onCompleted")
        showNotification(false)
    }

    /**
     * Caches the track list. Subtitles are enabled only when the playing audio track's language is
     * "eng", and the playing video track's bitrate goes to handleNewBandwidth.
     */
    private fun updateBandwidth(){
        trackInfo = player?.getTracks()

        trackInfo?.forEach { info ->
            if (info.isAudioTrack && info.isPlayback)
                hudView?.enableSubtitles("eng" == info.language)
            if (info.isVideoTrack && info.isPlayback)
                handleNewBandwidth(info.bitrate)
        }
    }

    private var trackInfo: Array<PlayerTrackInfo>? = null

    /**
     * Returns false once closed and true for every code while open.
     */
    private fun onInfo(what: Int, extra: Int): Boolean {
        if (!opened)
            return false
        ignoreBufferingUpdate = true
        when (what) {
            // buffering started
            TalneMexMediaPlayer.MEDIA_INFO_BUFFERING_START -> hudView?.showProgress()
            // buffering ended
            TalneMexMediaPlayer.MEDIA_INFO_BUFFERING_END -> hudView?.hideProgress()
            // extra carries the new bitrate
            TalneMexMediaPlayer.MEDIA_INFO_BANDWIDTH_PLAYBACK -> {
                if (trackInfo == null)
                    trackInfo = player?.getTracks()
                handleNewBandwidth(extra)
            }
            // A negative extra hides the progress; zero or more shows it.
            TalneMexMediaPlayer.MEDIA_INFO_BUFFERING ->
                if (extra < 0)
                    hudView?.hideProgress()
                else
                    hudView?.showProgress()
            TalneMexMediaPlayer.MEDIA_INFO_FIRST_FRAME_RENDERED -> {
                Log.d(channelId, "[np] MEDIA_INFO_FIRST_FRAME_RENDERED")
                isReusePlayerEnabled = true
            }
        }
        return true
    }

    /**
     * A prepared player only rebinds its surface and refreshes tracks. Otherwise the context's
     * source is set, preparation starts, and the saved bandwidth preference is applied. Without a
     * context nothing is prepared, and errors are printed and ignored.
     */
    internal fun onSurfaceCreated(surfaceAdapter: SurfaceAdapter?) {
        player?.run {
            try {
                surfaceAdapter?.setToPlayer(this)
                if (isPrepared) {
                    onSurfaceChanged()
                    updateBandwidth()
                } else {
                    hudContext?.also {
                        setDataSource(it.source)
                        prepareAsync()
                        selectBandwidth(PlayerPreferencesHelper.getBandwidthValue(), PlayerPreferencesHelper.getBandwidthLimit())
                    }
                }
            } catch (ignored: Throwable) {
                ignored.printStackTrace()
            }
        }
    }

    private fun onTimedText(text: String?) = hudView?.updateSubtitle(text) ?: Unit

    /**
     * The first track whose bitrate matches decides the outcome. An audio track shows the image
     * and marks the player reusable; any other track hides the image only while playing. The
     * return leaves the whole function, and with no match nothing changes.
     */
    private fun handleNewBandwidth(bitrate: Int) {
        trackInfo?.forEach { info ->
            if (info.bitrate == bitrate) {
                if (info.isAudio) {
                    isReusePlayerEnabled = true
                    hudView?.showImage()
                } else if (isPlaying)
                    hudView?.hideImage()
                return
            }
        }
    }

    /**
     * 100 or more hides the progress; anything lower shows it.
     */
    private fun onBufferingUpdate(percent: Int) {
        if (!opened || ignoreBufferingUpdate)
            return
        if (percent >= 100)
            hudView?.hideProgress()
        else
            hudView?.showProgress()
    }

    /**
     * Ignored after close. The bitmap becomes the notification icon and session artwork, and the
     * view shows it only if its image is already meant to be visible.
     */
    private fun onImageLoaded(bm: Bitmap) {
        if (!opened)
            return
        notificationIcon = bm
        setMetadata()
        showNotification(isPlaying)
        hudView?.run {
            setImageBitmap(bm)
            if (isImageVisible) {
                showImage()
            }
        }
    }

    /**
     * Driven by the player's start and pause events and keeps the notification and play button in
     * step.
     */
    private fun onPlaybackStatusChange(playing: Boolean) {
        showNotification(playing)
        hudView?.updatePlayButton(playing, false)
    }

    interface OnHUDListener {
        fun onOpenHud()
        fun onCloseHud(hudContext: HudContext?)
    }

    /**
     * Gives bound clients a direct reference to this service instance.
     */
    inner class HUDBinder : Binder() {
        val service: HudPlayerService
            get() = this@HudPlayerService
    }

    companion object {
        private const val openTimeoutMs = 2000
        private const val channelId = "hud_channel"
        private const val notificationId = 1
        private const val channelName = "hud channel"
        /**
         * These values match the order in which addNotificationActions adds the two actions.
         */
        const val actionPauseId = 0
        const val actionPause   = "action_pause"
        const val actionCloseId = 1
        const val actionClose   = "action_close"
    }
}

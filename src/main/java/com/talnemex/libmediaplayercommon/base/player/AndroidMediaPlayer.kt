/*
 * Adapts the platform MediaPlayer to the IMediaPlayer interface by subclassing it and passing
 * itself to each platform listener setter when a listener is given. Each callback is logged, may
 * update some state, and is then forwarded to the matching IMediaPlayer listener with this adapter
 * as the source. A seek requested before playback is ready is kept in mSeekTo and run once start()
 * has happened, a positive video size has been reported and the duration is positive. For
 * multicast sources, setDataSource also launches a background probe that reads one packet and
 * reports an error through the error listener if the read fails or the packet looks wrong.
 * onPrepared starts a 30-second timer job, and errors and release cancel both jobs.
 */
package com.talnemex.libmediaplayercommon.base.player

import by.a1.common.player.legacy.StreamSource

import by.a1.common.player.track.PlayerTrackInfo

import android.media.MediaPlayer
import android.net.Uri
import android.view.SurfaceView
import com.talnemex.libmediaplayercommon.base.player.utils.PlayerUtils
import com.talnemex.utils.Log
import com.talnemex.utils.LogTv
import java.net.DatagramPacket
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.MulticastSocket
import java.net.NetworkInterface
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Implementing the platform listener interfaces lets this same instance be handed to super's
 * setters, so platform callbacks come back here to be logged and tracked before they are
 * forwarded.
 */
class AndroidMediaPlayer : MediaPlayer(), IMediaPlayer, MediaPlayer.OnVideoSizeChangedListener,
    MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnSeekCompleteListener,
    MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener {

    //Listeners
    private var mErrorListener: IMediaPlayer.OnErrorListener? = null
    /**
     * A null in any of these fields goes with a cleared platform listener, because each setter
     * passes null to super in that case.
     */
    private var mPreparedListener: IMediaPlayer.OnPreparedListener? = null
    private var mInfoListener: IMediaPlayer.OnInfoListener? = null
    private var mOnTimedTextListener: IMediaPlayer.OnTimedTextListener? = null
    private var mVideoSizeChangedListener: IMediaPlayer.OnVideoSizeChangedListener? = null
    private var mSeekCompleteListener: IMediaPlayer.OnSeekCompleteListener? = null
    private var mBufferingUpdateListener: IMediaPlayer.OnBufferingUpdateListener? = null
    private var mCompletionListener: IMediaPlayer.OnCompletionListener? = null

    /**
     * True only from start() until the next prepare, prepareAsync or stop, and one of the three
     * conditions for a seek to run at once.
     */
    private var mStreamStarted: Boolean = false
    /**
     * Pending seek position in milliseconds, or -1 when none is pending; it is set by seekTo while
     * not ready and cleared by seekToInternal and checkInitialSeek.
     */
    private var mSeekTo: Int = -1
    /**
     * Last percent from onBufferingUpdate, reset to 0 in onPrepared and returned by
     * getBufferPercentage.
     */
    private var mCurrentBufferPercentage: Int = 0
    /**
     * Set once any size callback reports a positive width or height, and never reset in this
     * class.
     */
    private var mIsVideoSizeChangeCalled: Boolean = false

    private var successfulHandler: Job? = null
    private var multicastCheckerJob: Job? = null

    /**
     * All three must hold, so for a stream whose duration is 0 or -1 a seek stays pending and is
     * never run.
     */
    private val isReadyForSeek: Boolean
        get() = mStreamStarted && mIsVideoSizeChangeCalled && isVod

    private val isVod: Boolean
        get() = duration > 0

    override fun getPlayerType(): Int = PlayerUtils.PLAYER_TYPE_ANDROID_SYSTEM

    override fun getPlayerImpl(): Any = this

    /**
     * Passing this rather than the listener routes the platform callback through
     * onVideoSizeChanged, which records size state and retries the pending seek; the setters below
     * follow the same pattern.
     */
    override fun setOnVideoSizeChangedListener(listener: IMediaPlayer.OnVideoSizeChangedListener?) {
        super.setOnVideoSizeChangedListener(if (listener != null) this else null)
        mVideoSizeChangedListener = listener
    }

    override fun setOnPreparedListener(listener: IMediaPlayer.OnPreparedListener?) {
        super.setOnPreparedListener(if (listener != null) this else null)
        mPreparedListener = listener
    }

    override fun setOnCompletionListener(listener: IMediaPlayer.OnCompletionListener?) {
        super.setOnCompletionListener(if (listener != null) this else null)
        mCompletionListener = listener
    }

    override fun setOnSeekCompleteListener(listener: IMediaPlayer.OnSeekCompleteListener?) {
        super.setOnSeekCompleteListener(if (listener != null) this else null)
        mSeekCompleteListener = listener
    }

    override fun setOnBufferingUpdateListener(listener: IMediaPlayer.OnBufferingUpdateListener?) {
        super.setOnBufferingUpdateListener(if (listener != null) this else null)
        mBufferingUpdateListener = listener
    }

    override fun setOnErrorListener(listener: IMediaPlayer.OnErrorListener?) {
        super.setOnErrorListener(if (listener != null) this else null)
        mErrorListener = listener
    }

    override fun setOnInfoListener(listener: IMediaPlayer.OnInfoListener?) {
        super.setOnInfoListener(if (listener != null) this else null)
        mInfoListener = listener
    }

    /**
     * Unlike the other setters, this one wraps the listener in a lambda that skips null TimedText
     * and forwards only its text.
     */
    override fun setOnTimedTextListener(listener: IMediaPlayer.OnTimedTextListener?) {
        this.mOnTimedTextListener = listener
        super.setOnTimedTextListener(
            if (listener != null) {
                MediaPlayer.OnTimedTextListener { _, text ->
                    if (text != null) {
                        listener.onTimedText(this, text.text)
                    }
                }
            } else {
                null
            }
        )
    }

    override fun updateDataSource(uri: String?) {

    }

    /**
     * The probe runs concurrently on the IO dispatcher while the platform source is set right
     * after, so a failed probe can report an error after preparation has begun.
     */
    override fun setDataSource(streamSource: StreamSource) {
        LogTv.i(this, "[np] setDataSource ${streamSource.uri}")
        if (PlayerUtils.isMulticastSource(streamSource.uri)) {
            multicastCheckerJob = GlobalScope.launch(Dispatchers.IO) {
                checkMulticast(streamSource.uri)
            }
        }
        setDataSource(streamSource.uri)
    }

    /**
     * Example: seekTo(5000) before start() stores 5000; once start() has run, a positive size has
     * been reported and the duration is positive, checkInitialSeek performs the seek.
     */
    override fun seekTo(msec: Int) {
        LogTv.i(this, "[np] seekTo $msec")
        if (isReadyForSeek) {
            seekToInternal(msec)
        } else {
            mSeekTo = msec
        }
    }

    /**
     * A holder whose surface exists but is not valid is only logged and the display is left
     * unchanged, while a null view passes a null holder to setDisplay.
     */
    override fun setSurfaceView(surface: SurfaceView?) {
        val surfaceHolder = surface?.holder
        val throwable: Throwable? = surfaceHolder?.surface?.takeIf { !it.isValid }?.let {
            IllegalArgumentException("Invalid surface")
        }
        if (throwable != null) {
            LogTv.e(this, "[np] setSurfaceView(): invalid surface, surface = $surface, holder = $surfaceHolder")
            return
        }
        try {
            setDisplay(surfaceHolder)
        } catch (e: IllegalArgumentException) {
            LogTv.e(
                this,
                "IllegalArgumentException: ",
                "setSurfaceView() surface = $surface, holder = $surfaceHolder, exception = $e"
            )
        }
    }

    override fun setLicenceServer(url: String?) {
    }

    override fun getTracks(): Array<PlayerTrackInfo> {
        return arrayOf()
    }

    override fun setLanguage(audioLang: String?, ttLang: String?) {
    }

    override fun setLanguage(audioLang: String?) {

    }

    /**
     * The flag is cleared after preparing so a pending seek waits for the next start().
     */
    override fun prepare() {
        super.prepare()
        mStreamStarted = false
    }

    override fun prepareAsync() {
        super.prepareAsync()
        mStreamStarted = false
    }

    /**
     * The flag is set before the check, so a seek stored earlier runs now if size and duration
     * already qualify.
     */
    override fun start() {
        super.start()
        mStreamStarted = true
        checkInitialSeek()
    }

    override fun stop() {
        super.stop()
        mStreamStarted = false
    }

    override fun getBufferPercentage(): Int {
        return mCurrentBufferPercentage
    }

    /**
     * This and the two seek checks below report true unless the platform duration is exactly -1.
     */
    override fun canPause(): Boolean {
        return super.getDuration() != -1
    }

    override fun canSeekBackward(): Boolean {
        return super.getDuration() != -1
    }

    override fun canSeekForward(): Boolean {
        return super.getDuration() != -1
    }

    override fun selectBandwidth(bitrate: Int, limit: Int) {

    }

    override fun getCurrentTimestamp(): Long {
        return -1
    }

    /**
     * Returns the listener's result, or false when no info listener is set.
     */
    override fun onInfo(mp: android.media.MediaPlayer?, what: Int, extra: Int): Boolean {
        LogTv.i(this, "[np] onInfo $what $extra")
        return mInfoListener?.onInfo(this, what, extra) ?: false
    }

    override fun setStatistic(enable: Boolean) {

    }

    override fun getStatistic(): Array<String>? {
        return null
    }

    /**
     * Both jobs are canceled before forwarding, so the 30-second timer no longer fires after an
     * error.
     */
    override fun onError(mp: android.media.MediaPlayer?, what: Int, extra: Int): Boolean {
        LogTv.w(this, "[np] onError $what $extra")
        stopJobs()

        return mErrorListener?.onError(this, what, extra) ?: false
    }

    override fun onBufferingUpdate(mp: android.media.MediaPlayer?, percent: Int) {
        LogTv.i(this, "[np] onBufferingUpdate $percent")
        mCurrentBufferPercentage = percent
        mBufferingUpdateListener?.onBufferingUpdate(this, percent)
    }

    override fun onSeekComplete(mp: android.media.MediaPlayer?) {
        LogTv.i(this, "[np] onSeekComplete")
        mSeekCompleteListener?.onSeekComplete(this)
    }

    override fun onCompletion(mp: android.media.MediaPlayer?) {
        LogTv.i(this, "[np] onCompletion")
        mCompletionListener?.onCompletion(this)
    }

    /**
     * Forwards first, then cancels any earlier timer and probe before starting a fresh timer.
     */
    override fun onPrepared(mp: android.media.MediaPlayer) {
        LogTv.i(this, "[np] onPrepared")
        mCurrentBufferPercentage = 0
        mPreparedListener?.onPrepared(this)
        stopJobs()
        // If stopJobs does not run within 30 seconds, PlayerUtils.resetTemporaryPlayerType is
        // called on the IO dispatcher.
        successfulHandler = GlobalScope.launch(Dispatchers.IO) {
            delay(TimeUnit.SECONDS.toMillis(30))
            PlayerUtils.resetTemporaryPlayerType()
        }
        // Sent through this class's own onInfo, so it is logged and the info listener receives it
        // right after preparation.
        onInfo(mp, TalneMexMediaPlayer.MEDIA_INFO_FIRST_FRAME_RENDERED, 0)
    }

    /**
     * Callbacks with both dimensions zero still reach the listener but do not mark the size as
     * known.
     */
    override fun onVideoSizeChanged(mp: android.media.MediaPlayer, x: Int, y: Int) {
        LogTv.i(this, "[np] onVideoSizeChanged $x $y")
        mVideoSizeChangedListener?.onVideoSizeChanged(this, x, y)

        if (x > 0 || y > 0) {
            mIsVideoSizeChangeCalled = true
        }

        checkInitialSeek()
    }

    /**
     * Jobs are canceled before the platform player is released.
     */
    override fun release() {
        stopJobs()
        super.release()
    }

    override fun setPreviewMode() {

    }

    /**
     * Calls the platform start directly, leaving mStreamStarted alone and skipping
     * checkInitialSeek, so resuming after the initial seek cannot trigger it again.
     */
    private fun startInternal() {
        super.start()
    }

    /**
     * The pending position is cleared before seeking, so a later checkInitialSeek will not repeat
     * it.
     */
    private fun seekToInternal(msec: Int) {
        mSeekTo = -1
        super.seekTo(msec)
    }

    /**
     * Returns true only when a pending seek was dispatched; the local copy keeps the position
     * after the field is reset to -1.
     */
    private fun checkInitialSeek(): Boolean {
        val isReadyForSeek = isReadyForSeek
        val mSeekTo = this.mSeekTo
        LogTv.d(this, "Check initial seek. isReadyForSeek - $isReadyForSeek, seek to - $mSeekTo")
        if (isReadyForSeek && mSeekTo != -1) {
            this.mSeekTo = -1
            // A one-thread pool runs the seek off the calling thread and starts playback 200 ms
            // later; shutdown still lets that delayed start run, since the executor's default
            // policy keeps delayed tasks after shutdown.
            val pool = Executors.newScheduledThreadPool(1)
            pool.submit {
                seekToInternal(mSeekTo)
                pool.schedule(
                    { startInternal() },
                    200,
                    TimeUnit.MILLISECONDS
                )
                pool.shutdown()
            }
            return true
        }

        return false
    }

    private fun stopJobs() {
        successfulHandler?.run {
            cancel()
            successfulHandler = null
        }
        multicastCheckerJob?.run {
            cancel()
            multicastCheckerJob = null
        }
    }

    private suspend fun checkMulticast(url: String) {
        // Reads one TS packet from the multicast group and reports an error
        // if nothing arrives or the packet does not start with the sync byte

        var exoSafe = false
        var multicastSocket: MulticastSocket? = null

        try {
            if (LogTv.hasActiveLoggers()) {
                LogTv.i(Log.createTag(), "[np] checkMulticast")
            }
            val nif = getNetworkInterfaces()
            val uri = Uri.parse(url)
            // The socket is bound to the port taken from the source URI.
            multicastSocket = MulticastSocket(uri.port)

            val tsPacketSize = TS_PACKET_SIZE
            val data = ByteArray(tsPacketSize)
            val dgram = DatagramPacket(data, tsPacketSize)
            dgram.length = tsPacketSize

            val machineAddress = InetAddress.getByName(uri.host)

            multicastSocket.reuseAddress = true
            // receive gives up after 2000 ms with a SocketTimeoutException, which the catch below
            // handles.
            multicastSocket.soTimeout = MULTICAST_READ_TIMEOUT_MS

            // Joins the group on each interface found, or on the default interface when the list
            // is empty.
            if (nif.isNotEmpty()) {
                val socketAddress = InetSocketAddress(machineAddress.hostAddress, uri.port)
                nif.forEach { multicastSocket.joinGroup(socketAddress, it) }
            } else {
                multicastSocket.joinGroup(machineAddress)
            }

            multicastSocket.receive(dgram)
            multicastSocket.leaveGroup(machineAddress)

            if (LogTv.hasActiveLoggers()) {
                LogTv.i(Log.createTag(), "[np] checkMulticast, read: $data")
            }
            // Only the first of the 188 bytes is compared against the sync byte.
            exoSafe = data[0] == TS_PACKET_SYNC_BYTE
        } catch (t: Throwable) {
            Log.e(t) { "[np] checkMulticast" }
        }
        // The socket is closed on both the success and failure paths, and any error from close is
        // ignored.
        runCatching {
            multicastSocket?.close()
        }
        if (!exoSafe) {
            if (LogTv.hasActiveLoggers()) {
                LogTv.i(Log.createTag(), "[np] checkMulticast failed")
            }
            // The error is delivered on the Main dispatcher with what = -1004 and extra = 0, and
            // nothing happens when no error listener is set.
            withContext(Dispatchers.Main) {
                mErrorListener?.run {
                    onError(
                        this@AndroidMediaPlayer,
                        -1004,
                        0
                    )
                }
            }

        }
    }

    companion object {
        private const val TS_PACKET_SIZE = 188
        private const val TS_PACKET_SYNC_BYTE = 0x47.toByte()

        /**
         * Two seconds becomes 2000 ms as an Int, the type that soTimeout takes.
         */
        private val MULTICAST_READ_TIMEOUT_MS = TimeUnit.SECONDS.toMillis(2).toInt()

        /**
         * Keeps each interface with a site-local address that is not wildcard, link-local,
         * loopback or multicast; an interface with two such addresses is added twice, and any
         * exception ends the scan, returning what was gathered so far.
         */
        private fun getNetworkInterfaces(): List<NetworkInterface> {
            val interfaces = ArrayList<NetworkInterface>()
            runCatching {
                var networkInterfaces = NetworkInterface.getNetworkInterfaces()
                while (networkInterfaces.hasMoreElements()) {
                    val networkInterface: NetworkInterface = networkInterfaces.nextElement()
                    var inetAddresses = networkInterface.inetAddresses
                    while (inetAddresses.hasMoreElements()) {
                        val inetAddress = inetAddresses.nextElement()
                        if (inetAddress.isSiteLocalAddress &&
                            !inetAddress.isAnyLocalAddress &&
                            !inetAddress.isLinkLocalAddress &&
                            !inetAddress.isLoopbackAddress &&
                            !inetAddress.isMulticastAddress
                        ) {
                            interfaces.add(NetworkInterface.getByName(networkInterface.name))
                        }
                    }
                }
            }
            return interfaces
        }
    }
}

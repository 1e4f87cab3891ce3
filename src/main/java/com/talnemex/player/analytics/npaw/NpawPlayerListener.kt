/*
 * Forwards media player events to a Youbora Plugin. The plugin is built and initialised as soon as
 * the listener is constructed. Attaching a player wraps it in an adapter, installs the adapter on
 * the plugin and starts following connectivity, so the plugin's network type stays current. Player
 * callbacks are then turned into adapter fire calls, several of them posted to the UI thread.
 * Release cancels the connectivity subscription and disables the plugin.
 */
package com.talnemex.player.analytics.npaw

import com.npaw.youbora.lib6.adapter.PlayerAdapter
import com.npaw.youbora.lib6.plugin.Plugin
import com.talnemex.connectivity.ConnectionManager
import com.talnemex.connectivity.ConnectionStatus
import com.talnemex.kotlin.extensions.rx.subscribeBy
import com.talnemex.libcommonutils.ThreadUtils
import com.talnemex.libmediaplayercommon.base.player.IMediaPlayer
import com.talnemex.libmediaplayercommon.base.player.TalneMexMediaPlayer
import com.talnemex.libmediaplayercommon.base.player.utils.PlayerUtils
import com.talnemex.libmediaplayercommon.base.states.AbstractMediaPlayerEventsListener
import com.talnemex.utils.Log
import java.util.concurrent.TimeUnit
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers

class NpawPlayerListener(config: NpawAnalyticsConfig) : AbstractMediaPlayerEventsListener() {

    /**
     * Stays null until onAttachMediaPlayer. Every handler uses safe calls, so events that arrive
     * before attach are dropped.
     */
    private var adapter: NpawPlayerAdapter<IMediaPlayer>? = null
    private val youbora: Plugin
    /**
     * Set by observeConnection and cancelled in onRelease.
     */
    private var subscription: Subscription? = null

    init {
        val status = ConnectionManager.status
        Log.d(this, "init youbora, connectionStatus=$status")

        youbora = Plugin(config.toPluginOptions())
        // Init is sent at construction, before any adapter exists.
        youbora.fireInit()
    }

    private fun updateConnectionType(status: ConnectionStatus) {
        // A DISCONNECTED status leaves the last reported connection type in place rather than
        // clearing it.
        if (status != ConnectionStatus.DISCONNECTED) {
            Log.d(this, "apply new connection status $status")
            youbora.options.networkConnectionType = getConnectionType(status)
        }
    }

    /**
     * Any status other than these three maps to null.
     */
    private fun getConnectionType(connectionStatus: ConnectionStatus) = when (connectionStatus) {
        ConnectionStatus.CONNECTED_WIFI -> "wifi"
        ConnectionStatus.CONNECTED_MOBILE -> "mobile"
        ConnectionStatus.CONNECTED_ETHERNET -> "ethernet"
        else -> null
    }

    override fun onAttachMediaPlayer(player: IMediaPlayer) {
        Log.d(this, "onAttachMediaPlayer")
        adapter = NpawPlayerAdapter(player)
        youbora.adapter = adapter
        observeConnection()
    }

    private fun observeConnection() {
        // startWith emits the current status first, so the type is set immediately. Later changes
        // are delivered on the main thread.
        subscription = ConnectionManager.observeConnection()
            .observeOn(AndroidSchedulers.mainThread())
            .startWith(ConnectionManager.status)
            .subscribeBy { updateConnectionType(it) }
    }

    override fun onInfo(what: Int, extra: Int) {
        when (what) {
            TalneMexMediaPlayer.MEDIA_INFO_BUFFERING_START -> adapter?.fireBufferBegin()
            TalneMexMediaPlayer.MEDIA_INFO_BUFFERING_END -> adapter?.fireBufferEnd()
            // bitrate changed
            TalneMexMediaPlayer.MEDIA_INFO_BANDWIDTH_PLAYBACK -> youbora.options.contentBitrate = extra.toLong()
            // buffering changed: non-negative extra means buffering started
            TalneMexMediaPlayer.MEDIA_INFO_BUFFERING -> {
                // For example, an extra of 0 begins a buffer event and an extra of -1 ends it.
                if (extra >= 0) {
                    adapter?.fireBufferBegin()
                } else {
                    adapter?.fireBufferEnd()
                }
            }
        }
    }

    override fun onError(what: Int, extra: Int) {
        // Youbora receives the numeric codes as strings, with an empty message.
        adapter?.fireError(what.toString(), extra.toString(), "")
    }

    override fun onReset() {
        adapter?.fireStop()
    }

    override fun onSetDataSource(path: String?, seekTo: Int) {
        // A view starts when a data source is set, before playback actually begins.
        adapter?.fireStart()
    }

    override fun onSeek(offset: Int) {
        ThreadUtils.postOnUiThread {
            adapter?.fireSeekBegin()
        }
    }

    override fun onSeekComplete() {
        ThreadUtils.postOnUiThread {
            adapter?.fireSeekEnd()
        }
    }

    override fun onStart() {
        ThreadUtils.postOnUiThread {
            val flags = adapter?.flags
            // A start after a pause is reported as a resume. Any other start, such as the first
            // one after setting a data source, is reported as a join.
            if (flags?.isPaused == true) {
                adapter?.fireResume()
            } else {
                adapter?.fireJoin()
            }
        }
    }

    override fun onStop() {
        adapter?.fireStop()
    }

    override fun onPause() {
        ThreadUtils.postOnUiThread {
            adapter?.firePause()
        }
    }

    override fun onCompletion() {
        adapter?.fireStop()
    }

    override fun onRelease() {
        Log.d(this, "onRelease")
        subscription?.unsubscribe()
        youbora.disable()
    }

    class NpawPlayerAdapter<PlayerT : IMediaPlayer>(player: PlayerT) : PlayerAdapter<PlayerT>(player) {
        /**
         * Milliseconds are truncated to whole seconds, so 1999 ms gives 1.0. Duration is converted
         * the same way.
         */
        override fun getPlayhead(): Double = TimeUnit.MILLISECONDS.toSeconds(player.currentPosition.toLong()).toDouble()

        override fun getDuration(): Double = TimeUnit.MILLISECONDS.toSeconds(player.duration.toLong()).toDouble()

        override fun getPlayerName(): String {
            var playerName = PlayerUtils.getPlayerName(player.playerType)
            // Native players get a prefix in front of the type-based name.
            if (PlayerUtils.isNative(player)) {
                playerName = "spbtvplayer-$playerName"
            }
            return playerName
        }
    }

    companion object {
        private const val TALNEMEX_PLAYER_NAME = "spbtvplayer"
    }
}

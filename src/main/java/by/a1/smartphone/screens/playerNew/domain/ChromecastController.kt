/*
 * Tracks a cast session as a state flow that moves from Disconnected to Connected when a session
 * starts, to Casting once content is loaded, and back to Disconnected when the session ends. init
 * registers a session listener on the shared cast context, and its start and end callbacks create
 * or release the cast player and update the state. loadContentToCast asks ContentController for a
 * Chromecast stream and hands it to that player. The casting position is kept so a caller can take
 * it once through consumeLastCastPosition. release unregisters the listener and drops the player.
 */
package by.a1.smartphone.screens.playerNew.domain

import android.util.Log
import by.a1.common.content.PlayableContent
import by.a1.common.player.chromecast.ChromecastCreatorInterface
import by.a1.common.player.chromecast.ChromecastPlayerInterface
import by.a1.smartphone.features.mediaroute.CastContextFactory
import com.google.android.gms.cast.framework.CastSession
import com.google.android.gms.cast.framework.SessionManagerListener
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Управляет Chromecast-сессией: регистрация listener для смены сессии,
 * создание/уничтожение player, загрузка/передача контента на cast device.
 */
class ChromecastController(
    private val chromecastCreator: ChromecastCreatorInterface,
    private val contentController: ContentController
) {
    /**
     * Starts Disconnected and is changed only by the session callbacks and by loadContentToCast.
     */
    private val _castState = MutableStateFlow<CastState>(CastState.Disconnected)
    val castState = _castState.asStateFlow()

    /**
     * Created per session in handleSessionStarted and null before a session starts, after it ends,
     * or after release; while null, the safe calls in loadContentToCast skip the load but the
     * state can still move to Casting.
     */
    private var chromecastPlayer: ChromecastPlayerInterface? = null
    private var sessionListener: SessionManagerListener<CastSession>? = null
    /**
     * Set when casting begins and when a session ends from Casting, and cleared only by
     * consumeLastCastPosition.
     */
    private var lastCastPosition: Long? = null

    /**
     * Регистрирует listener CastSession, если CastContext доступен.
     */
    fun init() {
        // Without a shared cast context nothing is registered, so the state stays Disconnected.
        val context = CastContextFactory.getSharedInstance() ?: return
        val sessionManager = context.sessionManager

        // Only session start and end are handled; resume, suspend and failure callbacks leave the
        // player and state unchanged.
        val listener = object : SessionManagerListener<CastSession> {
            override fun onSessionStarting(session: CastSession) = Unit
            override fun onSessionStarted(session: CastSession, sessionId: String) = handleSessionStarted(session, sessionId)
            override fun onSessionStartFailed(session: CastSession, error: Int) = Unit
            override fun onSessionEnding(session: CastSession) = Unit
            override fun onSessionEnded(session: CastSession, error: Int) = handleSessionEnded()
            override fun onSessionResuming(session: CastSession, sessionId: String) = Unit
            override fun onSessionResumed(session: CastSession, wasSuspended: Boolean) = Unit
            override fun onSessionResumeFailed(session: CastSession, error: Int) = Unit
            override fun onSessionSuspended(session: CastSession, reason: Int) = Unit
        }

        // Kept so release can remove this same listener instance.
        sessionListener = listener
        sessionManager.addSessionManagerListener(listener, CastSession::class.java)
    }

    /**
     * Загружает контент на Chromecast устройство.
     */
    suspend fun loadContentToCast(content: PlayableContent, currentPosition: Long) {
        try {
            // If the stream load throws, control jumps to the catch blocks, so neither the player
            // nor the state changes.
            val loadResult = contentController.loadContent(content, forChromecast = true)
            chromecastPlayer?.setContent(content)
            chromecastPlayer?.load(
                stream = loadResult.streamItem,
                seekPositionMs = currentPosition.toInt(),
                currentLanguageIndex = null,
                languagesWithIndexes = null
            )
            val current = _castState.value
            // Only Connected moves to Casting; when already Casting, the state and
            // lastCastPosition keep the earlier values, e.g. casting from 10000 then loading at
            // 50000 leaves savedPosition at 10000.
            if (current is CastState.Connected) {
                lastCastPosition = currentPosition
                _castState.value = CastState.Casting(
                    sessionId = current.sessionId,
                    deviceName = current.deviceName,
                    savedPosition = currentPosition
                )
            }
        } catch (e: CancellationException) {
            // Rethrown so coroutine cancellation is not swallowed by the generic catch below.
            throw e
        } catch (e: Exception) {
            // Any other failure is only logged, and the caller gets no signal.
            Log.e(TAG, "Failed to load content to Chromecast", e)
        }
    }

    /**
     * Освобождает ресурсы и отменяет регистрацию listener.
     */
    fun release() {
        val context = CastContextFactory.getSharedInstance()
        val sessionManager = context?.sessionManager
        // If the cast context is unavailable here, the listener is not removed, but its reference
        // is still dropped below.
        sessionListener?.let { sessionManager?.removeSessionManagerListener(it, CastSession::class.java) }
        chromecastPlayer?.release()
        chromecastPlayer = null
        sessionListener = null
    }

    private fun handleSessionStarted(session: CastSession, sessionId: String) {
        // The player gets a no-op stream loader and no listeners; the creator's result is
        // nullable, and a null player skips init and later loads.
        val player = chromecastCreator.createPlayer(
            loadStream = {},
            listener = emptyList()
        )
        chromecastPlayer = player
        player?.init()
        // The device name is null when the session reports no cast device.
        _castState.value = CastState.Connected(
            sessionId = sessionId,
            deviceName = session.castDevice?.friendlyName
        )
    }

    private fun handleSessionEnded() {
        chromecastPlayer?.release()
        chromecastPlayer = null
        // Copying savedPosition before switching to Disconnected preserves the casting position;
        // ending from Connected leaves any earlier lastCastPosition untouched.
        val currentState = _castState.value
        if (currentState is CastState.Casting) {
            lastCastPosition = currentState.savedPosition
        }
        _castState.value = CastState.Disconnected
    }

    /**
     * Returns the stored position once; later calls return null until a new position is stored.
     */
    fun consumeLastCastPosition(): Long? {
        val pos = lastCastPosition
        lastCastPosition = null
        return pos
    }

    companion object {
        private const val TAG = "ChromecastController"
    }
}

/*
 * Drives a radio station screen and its mini player on top of a shared media player facade.
 * loadStation loads station details through the repository, resolves a stream URL through
 * GetStreamForPlayableContent, and startPlayback then queues the previous, current and next
 * stations so the player's skip commands move between neighbours. A collector started in init
 * watches the player state and keeps uiState and miniPlayerState in step, adopting a radio item
 * the player already holds when no station is set. The mutable fields below, such as
 * currentStationId, currentTitle, currentImageUrl and the neighbour ids, are shared by all these
 * paths. Details arrive first, they trigger the related-stations request, and a change in
 * neighbours triggers a playlist rebuild.
 */
package by.a1.smartphone.screens.radio

import android.net.Uri
import android.os.Bundle
import android.util.Log
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.media3.common.MediaItem
import androidx.media3.common.MediaMetadata
import by.a1.common.content.ContentIdentity
import by.a1.common.content.ContentType
import by.a1.common.content.PlayableContent
import by.a1.common.content.images.CardImages
import by.a1.common.content.radiostations.RadioStationDetailsItem
import by.a1.common.content.radiostations.RadioStationRelatedDto
import by.a1.common.content.radiostations.RadioStationsRepository
import by.a1.common.content.stream.cases.GetStreamForPlayableContent
import by.a1.common.features.main.BaseViewModel
import by.a1.common.player.RelatedContentContext
import by.a1.mediaplayer.controller.MediaPlayerFacade
import by.a1.mediaplayer.session.MediaNavigationCallback
import by.a1.mediaplayer.session.MediaNavigationOwner
import by.a1.mediaplayer.session.MediaPlayerService
import by.a1.mediaplayer.state.MediaPlayerState
import by.a1.smartphone.screens.playerNew.PlayerSessionManager
import com.talnemex.kotlin.extensions.coroutine.launchIO
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

/**
 * The constructor is internal; screens obtain instances through the companion factory().
 */
class RadioStationViewModel internal constructor(
    internal val mediaPlayerFacade: MediaPlayerFacade,
    internal val getStreamForPlayableContent: GetStreamForPlayableContent,
    private val radioStationsRepository: RadioStationsRepository,
    private val playerSessionManager: PlayerSessionManager,
) : BaseViewModel() {

    /**
     * FULL_SCREEN reuses an already loaded station without restarting playback, while MINI_ONLY
     * sets autoShowMini so the mini player appears once playback starts or details arrive.
     */
    enum class LaunchMode {
        FULL_SCREEN,
        MINI_ONLY,
    }

    private val _uiState = MutableStateFlow(RadioStationUiState())
    val uiState: StateFlow<RadioStationUiState> = _uiState.asStateFlow()

    /**
     * A null value means no mini player is shown; it becomes null in showStationError, in
     * stopRadioPlayback and when the player switches to a non-radio item.
     */
    private val _miniPlayerState = MutableStateFlow<MiniRadioUiState?>(null)
    val miniPlayerState: StateFlow<MiniRadioUiState?> = _miniPlayerState.asStateFlow()

    private var currentStationId: String? = null
    private var currentRelatedContext: RelatedContentContext? = null
    internal var currentTitle: String = ""
    private var currentImageUrl: String? = null
    internal var currentStreamUrl: String? = null
    private var detailsJob: Job? = null
    private var relatedJob: Job? = null
    private var previousStationId: String? = null
    private var nextStationId: String? = null
    /**
     * Station id and collection id for which neighbours were last requested, compared in
     * loadStation and handleDetails so the same related request is not sent twice.
     */
    private var lastRelatedKey: Pair<String?, String?>? = null
    /**
     * Key of the details request in flight; loadStation reads it so it does not cancel and restart
     * an identical running request.
     */
    internal var pendingDetailsKey: Pair<String?, String?>? = null
    /**
     * True once miniPlayerState has been emitted for the current station; emitMiniState without
     * force returns early while it is set.
     */
    private var miniShown = false
    private var autoShowMini = false
    /**
     * Last player error text already handled, so an error that repeats across later player states
     * is reported only once.
     */
    private var lastPlayerError: String? = null
    private var lastSwitchTimestamp: Long = 0L
    /**
     * Set while updatePlaylistIfNeeded rebuilds the queue, so a second rebuild does not start
     * during the first one.
     */
    private var isUpdatingPlaylist = false
    private var isNavigationCallbackRegistered = false

    init {
        viewModelScope.launch {
            // The collector runs for the life of the ViewModel; the mini player state is handled
            // first, then errors, and only a player that holds media refreshes the screen state.
            mediaPlayerFacade.state
                .collect { playerState ->
                    handleMiniPlayerState(playerState)
                    handlePlaybackErrorIfNeeded(playerState.error)
                    if (playerState.hasMedia) {
                        ensureStationFromPlayer(playerState)
                        _uiState.update { state ->
                            val imageUrl = currentImageUrl ?: state.imageUrl
                            state.copy(
                                title = currentTitle,
                                imageUrl = imageUrl,
                                isLoading = false,
                                isPlaying = playerState.isPlaying,
                                hasPrevious = previousStationId != null,
                                hasNext = nextStationId != null,
                            )
                        }
                    }
                }
        }
    }

    /**
     * Registered with MediaPlayerService under the RADIO owner after each playback start; skip
     * commands from the session go to the player's seek calls, while hasPrevious and hasNext
     * report the related ids, not the player's queue.
     */
    private val navigationCallback = object : MediaNavigationCallback {
        override fun onNavigateToNext() {
            playNextStation()
        }

        override fun onNavigateToPrevious() {
            playPreviousStation()
        }

        override fun hasPrevious(): Boolean = previousStationId != null
        override fun hasNext(): Boolean = nextStationId != null
    }

    /**
     * There are two paths: the same station opened full screen only refreshes the UI and, when
     * needed, the details; every other call resets per-station state, fetches details and, unless
     * the player already holds this station, resolves a stream and starts playback.
     */
    fun loadStation(
        contentId: String,
        relatedContext: RelatedContentContext?,
        title: String? = null,
        launchMode: LaunchMode = LaunchMode.FULL_SCREEN,
    ) {
        autoShowMini = launchMode == LaunchMode.MINI_ONLY
        val isSameStation = currentStationId == contentId
        // This is true only when a station was already set and differs, so the very first load
        // keeps any cached stream URL.
        val switchedStation = currentStationId != null && !isSameStation
        if (switchedStation) {
            currentStreamUrl = null
        }
        // A MINI_ONLY call for the same station does not take this shortcut and falls through to
        // the full path below.
        if (isSameStation && launchMode == LaunchMode.FULL_SCREEN) {
            if (!title.isNullOrBlank() && title != currentTitle) {
                currentTitle = title
            }
            if (relatedContext != null) {
                currentRelatedContext = relatedContext
            }
            val collectionId = collectionId(relatedContext ?: currentRelatedContext)
            // A missing key forces a reload; for example, a stored key of ("42", null) and a call
            // for "42" inside collection "c1" gives ("42", "c1"), which differs, so details are
            // fetched again.
            val shouldReloadRelated =
                lastRelatedKey?.let { it.first != contentId || it.second != collectionId } ?: true
            val player = mediaPlayerFacade.state.value
            _uiState.update { state ->
                state.copy(
                    title = currentTitle,
                    imageUrl = currentImageUrl ?: state.imageUrl,
                    isLoading = false,
                    isPlaying = player.isPlaying,
                    hasPrevious = previousStationId != null,
                    hasNext = nextStationId != null,
                )
            }
            if (shouldReloadRelated) {
                val detailsKey = contentId to collectionId
                // fetchStationDetails cancels any running job, so an identical request still
                // running is left alone instead of being restarted.
                val detailsInFlight = detailsJob?.isActive == true && pendingDetailsKey == detailsKey
                if (detailsInFlight) {
                    return
                }
                fetchStationDetails(contentId, collectionId, stopOnError = false)
            }
            return
        }
        val playerState = mediaPlayerFacade.state.value
        val currentMediaItem = playerState.currentMediaItem
        val initialTitle = title?.takeIf { it.isNotBlank() }?.trim()
        // Both conditions are needed: this ViewModel already had the station, and the player's
        // item matches it by media id or by the id in its extras.
        val isSameStationInPlayer =
            isSameStation && currentMediaItem != null && matchesStation(currentMediaItem, contentId)
        val mediaTitle = currentMediaItem?.mediaMetadata?.title?.toString()

        currentStationId = contentId
        // Title priority is the caller's trimmed title, then the player's item title (only when the
        // player already holds this station), then the old title (only for the same station), and
        // finally the raw id.
        currentTitle = initialTitle
            ?: mediaTitle.takeIf { isSameStationInPlayer }
            ?: currentTitle.takeIf { isSameStation && it.isNotBlank() }
                    ?: contentId
        currentRelatedContext = relatedContext
        // Neighbours, image and related key from the previous station are cleared so they cannot
        // leak into the new one; the null related key makes handleDetails request neighbours
        // again.
        miniShown = false
        currentImageUrl = null
        previousStationId = null
        nextStationId = null
        lastRelatedKey = null

        // Reusing the player's URI lets onPlayPause restart playback later without resolving the
        // stream again.
        if (isSameStationInPlayer) {
            currentStreamUrl = currentMediaItem?.localConfiguration?.uri?.toString()
        }

        // With stopOnError set, a failed details request here stops the player and shows the error
        // screen.
        fetchStationDetails(contentId, collectionId(currentRelatedContext), stopOnError = true)

        // Loading is shown only when playback still has to start, and an existing error is kept
        // only when the player already holds this station.
        _uiState.update { state ->
            val updated = state.copy(
                title = currentTitle,
                isLoading = !isSameStationInPlayer,
                isPlaying = if (isSameStationInPlayer) playerState.isPlaying else false,
                error = if (isSameStationInPlayer) state.error else null,
            )
            updated
        }

        // No playback start is needed in this case, so the mini player is shown now; otherwise
        // autoShowMini waits for startPlayback or handleDetails.
        if (launchMode == LaunchMode.MINI_ONLY && isSameStationInPlayer) {
            emitMiniState(true)
            autoShowMini = false
        }

        // Stream resolution fetches the station again independently of fetchStationDetails, and it
        // returns at once when the player already plays this station.
        viewModelScope.launchIO {
            if (isSameStationInPlayer) {
                return@launchIO
            }
            val streamResult = runCatching {
                Log.d(TAG, "Resolving live stream for stationId=$contentId")
                val item = radioStationsRepository.get(contentId)
                if (item.liveStream == null) {
                    Log.w(TAG, "Live stream is null for stationId=$contentId")
                    throw IllegalStateException(ERROR_MESSAGE_UNAVAILABLE)
                }
                val playableContent = buildPlayableContent(contentId, item.name)
                getStreamForPlayableContent(playableContent)
            }.onFailure {
                // runCatching also catches cancellation, so it is rethrown here and a cancelled
                // load ends without showing an error.
                if (it is CancellationException) throw it
            }
            // A repository failure, a missing live stream and a failed stream lookup all end here
            // with the same unavailable message.
            if (streamResult.isFailure) {
                Log.e(
                    TAG,
                    "Failed to resolve stream for stationId=$contentId",
                    streamResult.exceptionOrNull(),
                )
                currentStreamUrl = null
                showStationError(ERROR_MESSAGE_UNAVAILABLE)
                return@launchIO
            }
            val streamItem = streamResult.getOrNull()
            val url = streamItem?.url
            if (url.isNullOrBlank()) {
                Log.w(TAG, "Blank stream URL for stationId=$contentId")
                currentStreamUrl = null
                showStationError(ERROR_MESSAGE_UNAVAILABLE)
                return@launchIO
            }
            currentStreamUrl = url
            startPlayback(url, contentId)
        }
    }

    /**
     * Only one details request runs at a time; the previous job is cancelled before the new key is
     * recorded, and both success and failure are handled on the main thread.
     */
    private fun fetchStationDetails(
        contentId: String,
        collectionId: String?,
        stopOnError: Boolean,
    ) {
        val detailsKey = contentId to collectionId
        detailsJob?.cancel()
        pendingDetailsKey = detailsKey
        detailsJob = viewModelScope.launch(Dispatchers.IO) {
            runCatching {
                radioStationsRepository.get(contentId)
            }.onSuccess { details ->
                withContext(Dispatchers.Main) {
                    handleDetails(details)
                }
            }.onFailure { error ->
                withContext(Dispatchers.Main) {
                    Log.w(TAG, "Station details failed for stationId=$contentId", error)
                    if (stopOnError) {
                        currentStreamUrl = null
                        showStationError()
                    }
                }
            }
        }
        // Completion also fires after cancellation, so the key is cleared only when it still
        // equals this request's key.
        detailsJob?.invokeOnCompletion {
            if (pendingDetailsKey == detailsKey) {
                pendingDetailsKey = null
            }
        }
    }

    /**
     * Same as loadStation with MINI_ONLY, used when a station should start without opening the
     * full screen.
     */
    fun playStationInMini(
        contentId: String,
        relatedContext: RelatedContentContext?,
        title: String? = null,
    ) {
        loadStation(
            contentId = contentId,
            relatedContext = relatedContext,
            title = title,
            launchMode = LaunchMode.MINI_ONLY,
        )
    }

    /**
     * Used when a screen comes back while the player still holds media: it adopts the player's
     * station when none is set and forces the mini player to show.
     */
    fun restoreMiniPlayerIfNeeded() {
        val playerState = mediaPlayerFacade.state.value
        if (!playerState.hasMedia) {
            return
        }
        ensureStationFromPlayer(playerState)
        emitMiniState(true)
    }

    /**
     * Any shown error is cleared first; when the player holds no item, as after showStationError
     * cleared the queue, playback restarts from the cached URL, and nothing happens if no URL or
     * station is cached.
     */
    fun onPlayPause() {
        val playerState = mediaPlayerFacade.state.value
        if (_uiState.value.error != null) {
            _uiState.update { it.copy(error = null) }
        }
        if (playerState.isPlaying) {
            mediaPlayerFacade.pause()
        } else {
            if (playerState.currentMediaItem == null) {
                val url = currentStreamUrl
                val stationId = currentStationId
                if (url != null && stationId != null) {
                    startPlayback(url, stationId)
                }
                return
            }
            mediaPlayerFacade.play()
        }
    }

    /**
     * Always consumes the back press: it shows the mini player when it can, and stops the player
     * only when the mini player is neither shown nor can be shown.
     */
    fun handleBackPressed(): Boolean {
        if (miniShown || emitMiniStateIfNeeded()) {
            return true
        }
        mediaPlayerFacade.stop()
        return true
    }

    /**
     * Runs on the main thread; it clears the session manager, builds the queue (which suspends for
     * neighbour lookups), replaces the player's queue and only then registers navigation and shows
     * the mini player.
     */
    internal fun startPlayback(
        currentUrl: String,
        stationId: String,
    ) {
        viewModelScope.launch {
            playerSessionManager.clear()
            val playlist = buildPlaylistForCurrentStation(currentUrl, stationId)
            mediaPlayerFacade.clearPlaylist()
            if (playlist.size == 1) {
                mediaPlayerFacade.playMedia(playlist[0], playWhenReady = true)
            } else {
                // For a queue of previous, current and next the index is 1 and the player seeks
                // there; if the previous station failed to resolve, the queue starts with the
                // current one and no seek is needed.
                val startIndex = playlist.indexOfFirst { it.mediaId == stationId }.coerceAtLeast(0)
                mediaPlayerFacade.playMediaList(playlist, playWhenReady = true)
                if (startIndex > 0) {
                    mediaPlayerFacade.player?.seekTo(startIndex, 0L)
                }
            }
            registerNavigationCallback()
            maybeAutoShowMini()
            _uiState.update { it.copy(title = currentTitle, isLoading = false) }
        }
    }

    /**
     * Builds a queue of one to three items with the current station always present; a neighbour is
     * added only when its id is known and both its details and its stream resolve, and any failure
     * silently drops it.
     */
    private suspend fun buildPlaylistForCurrentStation(
        currentUrl: String,
        stationId: String,
    ): List<MediaItem> {
        val mediaItems = mutableListOf<MediaItem>()
        previousStationId?.let { prevId ->
            val prevDetails = runCatching {
                radioStationsRepository.get(prevId)
            }.getOrNull()
            if (prevDetails != null) {
                val playableContent = buildPlayableContent(prevId, prevDetails.name)
                val url = runCatching { getStreamForPlayableContent(playableContent) }.getOrNull()?.url
                if (url != null) {
                    mediaItems.add(
                        buildMediaItemForStation(
                            stationId = prevId,
                            title = prevDetails.name,
                            imageUrl = primaryImageUrl(prevDetails.images),
                            url = url,
                        ),
                    )
                }
            }
        }
        mediaItems.add(buildMediaItem(currentUrl, stationId))
        nextStationId?.let { nextId ->
            val nextDetails = runCatching {
                radioStationsRepository.get(nextId)
            }.getOrNull()
            if (nextDetails != null) {
                val playableContent = buildPlayableContent(nextId, nextDetails.name)
                val url = runCatching { getStreamForPlayableContent(playableContent) }.getOrNull()?.url
                if (url != null) {
                    mediaItems.add(
                        buildMediaItemForStation(
                            stationId = nextId,
                            title = nextDetails.name,
                            imageUrl = primaryImageUrl(nextDetails.images),
                            url = url,
                        ),
                    )
                }
            }
        }
        return mediaItems
    }

    /**
     * The extras let isRadioMediaItem and matchesStation recognise neighbour items once the player
     * moves to them.
     */
    private fun buildMediaItemForStation(
        stationId: String,
        title: String?,
        imageUrl: String?,
        url: String,
    ): MediaItem {
        val metadata = MediaMetadata.Builder()
            .setTitle(title)
            .apply {
                imageUrl?.let { setArtworkUri(Uri.parse(it)) }
            }
            .setExtras(buildMetadataExtrasForStation(stationId))
            .build()
        return MediaItem.Builder()
            .setMediaId(stationId)
            .setUri(url)
            .setMediaMetadata(metadata)
            .build()
    }

    /**
     * Writes the same two keys as buildMetadataExtras, but without copying existing extras or
     * falling back to currentStationId.
     */
    private fun buildMetadataExtrasForStation(stationId: String): Bundle {
        return Bundle().apply {
            putString("media_content_type", "RADIO_STATION")
            putString("media_content_id", stationId)
        }
    }

    fun onMinimize() {
        emitMiniState(true)
    }

    fun onScreenHidden() {
        emitMiniStateIfNeeded()
    }

    fun playPreviousStation() {
        mediaPlayerFacade.player?.seekToPrevious()
    }

    fun playNextStation() {
        mediaPlayerFacade.player?.seekToNext()
    }

    /**
     * True when the player holds any item and a station is set; the item itself is not checked to
     * be a radio item.
     */
    fun isRadioPlaybackActive(): Boolean {
        return mediaPlayerFacade.state.value.currentMediaItem != null && currentStationId != null
    }

    /**
     * Performs the same checks as loadStation without playing: a missing live stream or a failed
     * or blank stream gives the unavailable message, and a repository exception is returned as the
     * failure itself.
     */
    suspend fun checkStationAvailability(contentId: String): Result<Unit> {
        return runCatching {
            val details = radioStationsRepository.get(contentId)
            if (details.liveStream == null) {
                throw IllegalStateException(ERROR_MESSAGE_UNAVAILABLE)
            }
            val playableContent = buildPlayableContent(contentId, details.name)
            val stream = runCatching {
                getStreamForPlayableContent(playableContent)
            }
            if (stream.isFailure) {
                throw IllegalStateException(ERROR_MESSAGE_UNAVAILABLE)
            }
            val url = stream.getOrNull()?.url
            if (url.isNullOrBlank()) {
                throw IllegalStateException(ERROR_MESSAGE_UNAVAILABLE)
            }
        }
    }

    /**
     * The slug is the id with a prefix, so station "42" gives "radio-42"; no DRM schemes are
     * allowed.
     */
    internal fun buildPlayableContent(stationId: String, title: String?): PlayableContent {
        return PlayableContent(
            identity = ContentIdentity(stationId, ContentType.RADIO_STATIONS),
            slug = "radio-$stationId",
            type = PlayableContent.Type.RADIO_STATION,
            allowedDrms = emptyList(),
            title = title,
        )
    }

    private fun emitMiniStateIfNeeded(): Boolean = emitMiniState(false)

    /**
     * With force, the shown and player-item checks are skipped; without a station it always
     * returns false. For example, a back press with the mini player hidden and an item in the
     * player emits it and returns true.
     */
    private fun emitMiniState(force: Boolean): Boolean {
        val stationId = currentStationId ?: return false
        val playerState = mediaPlayerFacade.state.value
        val hasPlayer = playerState.currentMediaItem != null
        if (miniShown && !force) {
            return false
        }
        if (!force && !hasPlayer) {
            return false
        }
        val mini = MiniRadioUiState(
            stationId = stationId,
            title = currentTitle,
            iconUrl = currentImageUrl,
            isPlaying = playerState.isPlaying,
            relatedContext = currentRelatedContext,
        )
        _miniPlayerState.value = mini
        miniShown = true
        return true
    }

    /**
     * Clearing the callback keeps the player service from routing skip commands to a cleared
     * ViewModel.
     */
    override fun onCleared() {
        super.onCleared()
        detailsJob?.cancel()
        relatedJob?.cancel()
        clearNavigationCallback()
    }

    private fun registerNavigationCallback() {
        MediaPlayerService.setNavigationCallback(MediaNavigationOwner.RADIO, navigationCallback)
        isNavigationCallbackRegistered = true
    }

    /**
     * Safe to call repeatedly; the service is touched only when this ViewModel registered the
     * callback.
     */
    private fun clearNavigationCallback() {
        if (!isNavigationCallbackRegistered) {
            return
        }
        MediaPlayerService.clearNavigationCallback(MediaNavigationOwner.RADIO)
        isNavigationCallbackRegistered = false
    }

    /**
     * Runs on the main thread from fetchStationDetails; a blank name keeps the old title.
     */
    internal fun handleDetails(details: RadioStationDetailsItem) {
        currentTitle = details.name?.takeIf { it.isNotBlank() } ?: currentTitle
        currentImageUrl = primaryImageUrl(details.images)
        _uiState.update { state ->
            state.copy(
                title = currentTitle,
                description = details.description,
                imageUrl = currentImageUrl,
            )
        }
        // Pushes the new title and artwork into the item that is playing now when it is this
        // station, so the notification and session show them.
        updatePlayerMetadata()
        // A station without a live stream stops playback and shows the error even for a refresh
        // that was started with stopOnError off.
        if (details.liveStream == null) {
            showStationError()
            return
        }
        // Neighbours are requested only once for each station and collection pair.
        val collectionId = collectionId(currentRelatedContext)
        val key = details.id to collectionId
        if (lastRelatedKey != key) {
            lastRelatedKey = key
            loadRelatedStations(details.id, collectionId)
        }
        maybeAutoShowMini()
        // A mini player that is already present is re-emitted so it picks up the new title and
        // image.
        if (_miniPlayerState.value != null) {
            emitMiniState(true)
        }
    }

    /**
     * A null response clears both neighbours; the player's queue is rebuilt only when either id
     * changed.
     */
    private fun handleRelated(related: RadioStationRelatedDto?) {
        val previousId = previousStationId
        val nextId = nextStationId
        previousStationId = related?.previous?.id
        nextStationId = related?.next?.id
        _uiState.update { state ->
            state.copy(
                hasPrevious = previousStationId != null,
                hasNext = nextStationId != null,
            )
        }
        if (previousId != previousStationId || nextId != nextStationId) {
            updatePlaylistIfNeeded()
        }
    }

    /**
     * Rebuilds the queue only while the player holds a radio item for the current station and the
     * neighbours are out of place. For example, items ["a","b"] at index 0 for station "a" with
     * next "b" and no previous need nothing, but a previous "z" does, since index -1 gives null.
     */
    private fun updatePlaylistIfNeeded() {
        if (isUpdatingPlaylist) return
        viewModelScope.launch {
            val player = mediaPlayerFacade.player ?: return@launch
            val currentMediaItem = player.currentMediaItem ?: return@launch
            
            if (!isRadioMediaItem(currentMediaItem)) {
                return@launch
            }
            
            val currentContentId = currentMediaItem.mediaMetadata.extras?.getString("media_content_id")
            if (currentContentId != currentStationId) {
                return@launch
            }
            val currentUrl = currentMediaItem.localConfiguration?.uri?.toString() ?: return@launch
            val stationId = currentStationId ?: return@launch
            
            // Проверяем, нужно ли обновлять плейлист
            val columnPrevId = previousStationId
            val columnNextId = nextStationId
            // The media ids are listed in queue order, so positions next to the current index can
            // be compared with the expected neighbours.
            val playerItems = (0 until player.mediaItemCount).map { player.getMediaItemAt(it).mediaId }
            val currentIndex = player.currentMediaItemIndex
            
            val needsUpdate = when {
                // Плейлист пустой или текущая станция не на правильной позиции
                playerItems.isEmpty() || playerItems.getOrNull(currentIndex) != stationId -> true
                // Нужно обновить previous станцию
                columnPrevId != null && playerItems.getOrNull(currentIndex - 1) != columnPrevId -> true
                // Нужно обновить next станцию
                columnNextId != null && playerItems.getOrNull(currentIndex + 1) != columnNextId -> true
                else -> false
            }
            
            if (!needsUpdate) {
                return@launch
            }
            
            // Перестраиваем плейлист
            isUpdatingPlaylist = true
            try {
                val playlist = buildPlaylistForCurrentStation(currentUrl, stationId)
                // Position and playing state are read after the suspending playlist build, so they
                // reflect the player at the moment the queue is swapped.
                val currentPosition = player.currentPosition
                val wasPlaying = player.isPlaying
                player.clearMediaItems()
                player.setMediaItems(playlist)
                val newIndex = playlist.indexOfFirst { it.mediaId == stationId }.coerceAtLeast(0)
                player.seekTo(newIndex, currentPosition)
                // A paused player stays paused after the swap; only a playing one is prepared and
                // resumed.
                if (wasPlaying) {
                    player.prepare()
                    player.play()
                }
            } finally {
                isUpdatingPlaylist = false
            }
        }
    }

    /**
     * Only one related request runs at a time; a missing collection is sent as an empty string and
     * the result is handled on the main thread.
     */
    private fun loadRelatedStations(stationId: String, collectionId: String?) {
        relatedJob?.cancel()
        relatedJob = viewModelScope.launchIO {
            val related = radioStationsRepository.getRelatedStations(
                id = stationId,
                collectionId = collectionId.orEmpty(),
            )
            withContext(Dispatchers.Main) {
                handleRelated(related)
            }
        }
    }

    /**
     * Only a collection context yields an id; any other context, or none, gives null.
     */
    private fun collectionId(relatedContext: RelatedContentContext?): String? {
        return (relatedContext as? RelatedContentContext.Collection)?.id
    }

    private fun matchesStation(mediaItem: MediaItem, stationId: String): Boolean {
        return mediaItem.mediaId == stationId ||
                mediaItem.mediaMetadata.extras?.getString("media_content_id") == stationId
    }

    /**
     * Copies the original extras first, then overrides the type key and the id, taking the id from
     * the argument or else currentStationId; when both are null, any id in the original extras is
     * kept.
     */
    private fun buildMetadataExtras(
        stationId: String? = null,
        original: Bundle? = null,
    ): Bundle {
        val extras = Bundle()
        if (original != null) {
            extras.putAll(original)
        }
        extras.putString("media_content_type", "RADIO_STATION")
        val resolvedId = stationId ?: currentStationId
        if (resolvedId != null) {
            extras.putString("media_content_id", resolvedId)
        }
        return extras
    }

    /**
     * An item counts as radio only through the type key in its extras; an item without extras
     * never does.
     */
    private fun isRadioMediaItem(mediaItem: MediaItem?): Boolean {
        val extras = mediaItem?.mediaMetadata?.extras ?: return false
        return extras.getString("media_content_type") == "RADIO_STATION"
    }

    companion object {
        private const val TAG = "RadioStationViewModel"
        private const val ERROR_MESSAGE_UNAVAILABLE = "Радиостанция временно недоступна."
        private const val ERROR_MESSAGE_PLAYBACK = "Не удалось воспроизвести радиостанцию. Попробуйте позже."
        private const val SWITCH_COOLDOWN_MS = 500L

        /**
         * Creates the factory that screens use to obtain this ViewModel with its dependencies.
         */
        fun factory(): ViewModelProvider.Factory {
            return RadioStationViewModelFactory()
        }
    }

    /**
     * Stops and empties the player and hides the mini player, while the station id is kept;
     * autoShowMini is reset so the mini player cannot pop up later, and lastPlayerError is reset
     * so the same player error can be reported again.
     */
    internal fun showStationError(message: String = ERROR_MESSAGE_UNAVAILABLE) {
        mediaPlayerFacade.stop()
        mediaPlayerFacade.clearPlaylist()
        lastPlayerError = null
        miniShown = false
        autoShowMini = false
        _miniPlayerState.value = null
        _uiState.update { state ->
            state.copy(
                isLoading = false,
                isPlaying = false,
                error = message,
            )
        }
    }

    /**
     * Unlike showStationError, this also forgets the station, its neighbours and the cached URL,
     * cancels both jobs, resets the screen state and drops the navigation callback.
     */
    fun stopRadioPlayback() {
        mediaPlayerFacade.stop()
        mediaPlayerFacade.clearPlaylist()
        currentStreamUrl = null
        currentStationId = null
        currentRelatedContext = null
        previousStationId = null
        nextStationId = null
        lastRelatedKey = null
        detailsJob?.cancel()
        relatedJob?.cancel()
        miniShown = false
        autoShowMini = false
        _miniPlayerState.value = null
        lastPlayerError = null
        _uiState.value = RadioStationUiState()
        clearNavigationCallback()
    }

    /**
     * One-shot: after it shows the mini player, the flag is cleared so later details or playback
     * starts do not show it again.
     */
    private fun maybeAutoShowMini() {
        if (!autoShowMini) {
            return
        }
        emitMiniState(true)
        autoShowMini = false
    }

    /**
     * Prefers the square card, then 4:3, then 2:3, each requested at size 600; null when none
     * exists.
     */
    private fun primaryImageUrl(images: CardImages): String? {
        return images.card1By1?.getImageUrl(600)
            ?: images.card4By3?.getImageUrl(600)
            ?: images.card2By3?.getImageUrl(600)
    }

    /**
     * Builds the current station's item from the ViewModel's own title and image, unlike the
     * neighbours, which use their own details.
     */
    private fun buildMediaItem(
        url: String,
        stationId: String,
    ): MediaItem {
        val metadata = MediaMetadata.Builder()
            .setTitle(currentTitle)
            .apply {
                currentImageUrl?.let { setArtworkUri(Uri.parse(it)) }
            }
            .setExtras(buildMetadataExtras(stationId))
            .build()
        return MediaItem.Builder()
            .setMediaId(stationId)
            .setUri(url)
            .setMediaMetadata(metadata)
            .build()
    }

    /**
     * Changes only the player's current item, and only when it is this station; the item keeps its
     * URI, and its extras are merged so other keys survive. An index of -1 means the player has no
     * items.
     */
    private fun updatePlayerMetadata() {
        val player = mediaPlayerFacade.player ?: return
        val index = player.currentMediaItemIndex
        if (index == -1) return
        val currentItem = player.currentMediaItem ?: return
        if (!matchesStation(currentItem, currentStationId ?: return)) return
        val metadata = currentItem.mediaMetadata.buildUpon()
            .setTitle(currentTitle)
            .apply {
                currentImageUrl?.let { setArtworkUri(Uri.parse(it)) }
            }
            .setExtras(buildMetadataExtras(original = currentItem.mediaMetadata.extras))
            .build()
        val updated = currentItem.buildUpon()
            .setMediaMetadata(metadata)
            .build()
        player.replaceMediaItem(index, updated)
    }

    /**
     * A player without media keeps the mini player but marks it paused; a non-radio item removes
     * the mini player and the station id; a radio item updates the playing flag of a shown mini
     * player or emits a new one.
     */
    private fun handleMiniPlayerState(playerState: MediaPlayerState) {
        if (!playerState.hasMedia) {
            miniShown = false
            _miniPlayerState.value = _miniPlayerState.value?.copy(isPlaying = false)
            return
        }
        if (!isRadioMediaItem(playerState.currentMediaItem)) {
            miniShown = false
            _miniPlayerState.value = null
            currentStationId = null
            return
        }
        ensureStationFromPlayer(playerState)
        if (miniShown && _miniPlayerState.value != null) {
            if (_miniPlayerState.value?.isPlaying != playerState.isPlaying) {
                _miniPlayerState.value = _miniPlayerState.value?.copy(isPlaying = playerState.isPlaying)
            }
            return
        }
        emitMiniState(true)
    }

    /**
     * The stream URL is cleared so onPlayPause cannot restart a URL that just failed; a null or
     * blank error resets the stored text so the next error is reported.
     */
    private fun handlePlaybackErrorIfNeeded(errorMessage: String?) {
        if (!errorMessage.isNullOrBlank()) {
            if (lastPlayerError == errorMessage) {
                return
            }
            lastPlayerError = errorMessage
            currentStreamUrl = null
            _uiState.update { state ->
                state.copy(
                    isLoading = false,
                    isPlaying = false,
                    error = ERROR_MESSAGE_PLAYBACK,
                )
            }
            miniShown = false
            _miniPlayerState.value = _miniPlayerState.value?.copy(isPlaying = false)
        } else {
            lastPlayerError = null
        }
    }

    /**
     * Only fills in state when no station is set; the id comes from the extras, else the media id,
     * and the title falls back to that id.
     */
    private fun ensureStationFromPlayer(playerState: MediaPlayerState) {
        if (currentStationId != null) {
            return
        }
        val currentMediaItem = playerState.currentMediaItem
        if (currentMediaItem != null && isRadioMediaItem(currentMediaItem)) {
            val stationId = currentMediaItem.mediaMetadata.extras
                ?.getString("media_content_id")
                ?: currentMediaItem.mediaId
            currentStationId = stationId
            currentTitle = currentMediaItem.mediaMetadata.title?.toString()?.takeIf { it.isNotBlank() } ?: stationId
            currentImageUrl = currentMediaItem.mediaMetadata.artworkUri?.toString()
        }
    }
}

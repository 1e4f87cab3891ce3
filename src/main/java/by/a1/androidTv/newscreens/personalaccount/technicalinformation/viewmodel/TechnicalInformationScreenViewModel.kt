/*
 * Loads the speed-test link, request id and remaining block time from the repository at creation,
 * then keeps one state flow filled with account, connection and device details. A CountDownTimer
 * based on NTP time counts down the block period and puts the remaining time into the send button
 * text. On request, measureSpeedInfo refreshes the link, measures latency and download speed over
 * plain HttpURLConnection, stamps the local and NTP times, sends the record, and then polls the
 * server for a new block time. Every change goes through state.update on the single flow returned
 * by getStateFlow.
 */
package by.a1.androidTv.newscreens.personalaccount.technicalinformation.viewmodel

import android.os.CountDownTimer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import by.a1.androidTv.R
import by.a1.androidTv.newscreens.personalaccount.technicalinformation.data.TechnicalInformationDialogState
import by.a1.androidTv.newscreens.personalaccount.technicalinformation.data.TechnicalInformationScreenState
import by.a1.androidTv.newscreens.personalaccount.technicalinformation.data.TechnicalInformationSpeedInfo
import by.a1.common.TvApplication
import by.a1.common.api.json.GSON
import by.a1.common.api.network.NetworkInfoCache
import by.a1.common.api.response.OneItemResponse
import by.a1.common.cleanarchitecture.data.model.technicalinformation.TechnicalInformationSpeedtestLinkResponse
import by.a1.common.cleanarchitecture.data.repository.technicalinformation.TechnicalInformationRepository
import by.a1.common.cleanarchitecture.domain.model.technicalInformation.TechnicalInformation
import by.a1.common.cleanarchitecture.domain.model.technicalInformation.toConnectionType
import by.a1.common.cleanarchitecture.domain.usecase.DeviceInfoUseCase
import by.a1.common.cleanarchitecture.domain.usecase.account.AccountUseCase
import by.a1.common.cleanarchitecture.domain.usecase.configs.ConfigUseCase
import by.a1.common.cleanarchitecture.helper.RootDetection
import by.a1.common.cleanarchitecture.network.result.collectResult
import by.a1.common.connectivity.ConnectionManager
import by.a1.common.helpers.time.Ntp
import by.a1.mediaplayer.player.DisplayCapabilityResolver
import com.google.gson.reflect.TypeToken
import com.talnemex.kotlin.extensions.coroutine.createStateFlow
import com.talnemex.kotlin.extensions.coroutine.launchIO
import com.talnemex.libapplication.common.ApplicationInfoHelper
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import toothpick.ktp.KTP
import toothpick.ktp.extension.getInstance
import java.io.IOException
import java.net.HttpURLConnection
import java.net.SocketTimeoutException
import java.net.URL
import java.util.concurrent.CancellationException
import kotlin.math.abs

class TechnicalInformationScreenViewModel : ViewModel() {
    /**
     * Toothpick subscope opened under the root scope and keyed by this class; the lazy fields
     * below resolve their dependencies from it on first use, which for the repository is the
     * getSpeedTestLink call made from init.
     */
    private val scope = KTP.openRootScope().openSubScope(TechnicalInformationScreenViewModel::class.java)
    private val repository by lazy { scope.getInstance<TechnicalInformationRepository>() }
    private val accountUseCase by lazy { scope.getInstance<AccountUseCase>() }
    private val deviceInfoUseCase by lazy { scope.getInstance<DeviceInfoUseCase>() }
    private val ntp by lazy { scope.getInstance<Ntp>() }
    private val networkInfoCache by lazy { scope.getInstance<NetworkInfoCache>() }
    private val configUseCase by lazy { scope.getInstance<ConfigUseCase>() }
    private val application = TvApplication.instance
    private val resources = application.resources

    /**
     * Holds the running countdown so startTimer can cancel the previous one and onCleared can stop
     * it.
     */
    private var timer: CountDownTimer? = null
    private val state = createStateFlow(TechnicalInformationScreenState())

    init {
        getSpeedTestLink()
    }

    /**
     * The callers pass a blank request id as a fixed dash string and a missing time as 0. A
     * timeLeft of 0 gives blockedUntilMillis 0, so no timer starts and the button shows the plain
     * send label.
     */
    fun loadTechnicalInformation(lastRequestId: String, speedTestLink: String, timeLeft: Int) {
        val blockedUntilMillis = calculateBlockedUntil(timeLeft)
        state.update {
            it.copy(
                lastRequestId = lastRequestId,
                speedTestLink = speedTestLink,
                timeLeft = timeLeft,
                blockedUntilMillis = blockedUntilMillis,
                buttonName = getTimeText(timeLeft)
            )
        }
        if (blockedUntilMillis > 0) {
            startTimer(blockedUntilMillis)
        }

        // Each call starts a new collector. combine emits again whenever the account or the
        // connection state changes, and collectLatest drops a rebuild that is still running when a
        // newer pair arrives.
        viewModelScope.launchIO {
            getAccountFlow().combine(getConnectionStatusFlow()) { account, connectionStatus ->
                account to connectionStatus
            }.collectLatest { (account, connectionStatus) ->
                val info = TechnicalInformation(
                    login = account?.iptvLogin.orEmpty(),
                    msisdn = account?.username.orEmpty(),
                    appVersion = getAppVersionWithBuild(),
                    connectionType = connectionStatus.toConnectionType(),
                    device = getDeviceModel(),
                    deviceId = getDeviceName(),
                    osVersion = getOsVersionText(),
                    isRooted = isRooted(),
                    playerType = getPlayerName(),
                    playerVersion = getPlayerVersion(),
                    ipAddress = getIpAddress(),
                    deviceTimeUnix = state.value.information.deviceTimeUnix,
                    netDownloadSpeed = state.value.speedInfo.downloadSpeed,
                    netPing = state.value.speedInfo.ping,
                    netJitter = state.value.speedInfo.jitter,
                    entryTimeUnix = state.value.information.entryTimeUnix,
                    has4k = is4k()
                )
                state.update {
                    it.copy(
                        isLoading = false,
                        information = info
                    )
                }
            }
        }
    }

    /**
     * A target time already in the past, for example after a long stall, resets the button at once
     * instead of starting a timer with a negative duration.
     */
    fun startTimer(blockedUntilMillis: Long) {
        timer?.cancel()
        val time = getRemainingSeconds(blockedUntilMillis)
        if (time <= 0) {
            resetTimer()
            return
        }
        state.update {
            it.copy(
                timeLeft = time,
                blockedUntilMillis = blockedUntilMillis,
                buttonName = getTimeText(time)
            )
        }

        // The timer is created inside viewModelScope.launch, so it is built on viewModelScope's
        // main dispatcher. CountDownTimer needs a Looper, and callers such as
        // loadTechnicalInformation run on IO threads.
        viewModelScope.launch {
            timer = object : CountDownTimer(
                blockedUntilMillis - ntp.getCurrentTime(),
                1000
            ) {
                // The remaining seconds are recomputed from the NTP clock on each tick rather than
                // taken from the millis argument, so the label follows the same clock that set
                // blockedUntilMillis.
                override fun onTick(millis: Long) {
                    val remaining = getRemainingSeconds(blockedUntilMillis)
                    state.update {
                        it.copy(
                            timeLeft = remaining,
                            blockedUntilMillis = blockedUntilMillis,
                            buttonName = getTimeText(remaining)
                        )
                    }
                }

                override fun onFinish() {
                    resetTimer()
                }
            }.start()
        }
    }

    /**
     * Truncates toward zero and never returns a negative value. For example, 10_500 ms ahead gives
     * 10, and 2_000 ms in the past gives 0.
     */
    fun getRemainingSeconds(blockedUntilMillis: Long): Int {
        val diff = blockedUntilMillis - ntp.getCurrentTime()
        return (diff / 1000).coerceAtLeast(0).toInt()
    }

    /**
     * Zero selects the plain send label, and any other value selects the blocked label with the
     * formatted countdown inserted.
     */
    fun getTimeText(seconds: Int): String {
        return if (seconds == 0) {
            resources.getString(R.string.technical_information_send_button)
        } else {
            resources.getString(R.string.technical_information_send_button_blocked, formatTime(seconds))
        }
    }

    /**
     * Hours are not capped at 24. For example, 3725 seconds gives 1, 2 and 5, which formats as
     * "01:02:05".
     */
    fun formatTime(seconds: Int): String {
        val hrs = seconds / 3600
        val mins = (seconds % 3600) / 60
        val secs = seconds % 60
        return "%02d:%02d:%02d".format(hrs, mins, secs)
    }

    /**
     * Clears both the seconds and the target time, so a later startTimer call is needed to block
     * the button again.
     */
    fun resetTimer() {
        state.update {
            it.copy(
                timeLeft = 0,
                blockedUntilMillis = 0L,
                buttonName = getTimeText(0)
            )
        }
    }

    /**
     * The parameter shadows the state field, which is why the flow is reached through this.state.
     */
    fun setDialogState(state: TechnicalInformationDialogState) {
        this.state.update { it.copy(dialogState = state) }
    }

    fun getStateFlow() = state

    fun isRooted() = RootDetection.isDeviceRooted()

    /**
     * Uses the device's own clock, while getNtpTimeSeconds uses the NTP clock. measureSpeedInfo
     * stores one as deviceTimeUnix and the other as entryTimeUnix.
     */
    fun getCurrentTimeSeconds() = System.currentTimeMillis() / 1000

    fun getNtpTimeSeconds() = ntp.getCurrentTime() / 1000

    fun getDeviceModel() = deviceInfoUseCase.createDevice().model

    fun getOsVersionText() = resources.getString(
        R.string.technical_information_os_version,
        deviceInfoUseCase.createDevice().osVersion
    )

    /**
     * Returns true only when the first value of the pair returned by getMaxVideoDisplayHeight
     * equals exactly 3840.
     */
    fun is4k(): Boolean {
        val size = DisplayCapabilityResolver
            .getMaxVideoDisplayHeight(application)

        return size.first == 3840
    }

    fun getPlayerName(): String {
        return "ExoPlayer"
    }

    fun getPlayerVersion(): String {
        return "1.9.3"
    }

    fun getDeviceName(): String {
        return deviceInfoUseCase.getDeviceInfo()
    }

    suspend fun getIpAddress(): String {
        return networkInfoCache.get().ipAddress.orEmpty()
    }

    /**
     * Joins the version name and version code with a dash, for example "2.1.0-345".
     */
    fun getAppVersionWithBuild(): String {
        return "${ApplicationInfoHelper.getVersionName(application)}-${getBuildNumber()}"
    }

    fun getBuildNumber(): Int {
        return ApplicationInfoHelper.getVersionCode(application)
    }

    fun getAccountFlow() = accountUseCase.observeAccount()

    fun getConnectionStatusFlow() = ConnectionManager.stateFlow

    /**
     * Cancelling stops further ticks from updating the flow after the ViewModel is cleared.
     */
    override fun onCleared() {
        timer?.cancel()
        timer = null
        super.onCleared()
    }

    fun getSpeedTestLink(
    ) {
        // Sets the loading flag and clears the error flag before the request, so the screen shows
        // loading until loadTechnicalInformation clears it.
        viewModelScope.launchIO {
            state.update {
                it.copy(
                    isLoading = true,
                    isError = false
                )
            }

            delay(500)
            // Both branches end in loadTechnicalInformation, so the device details are shown even
            // when the link request fails. On 404 or any code of 500 or above, the error flag is
            // set first and stays set, because loadTechnicalInformation changes only isLoading.
            repository.getSpeedTestLink().collectResult(
                onSuccess = { result ->
                    val data = result.data
                    val idNum = data.idNum.orEmpty().ifBlank { "----------" }
                    loadTechnicalInformation(idNum, data.link.orEmpty(), data.timeLeft?.toInt() ?: 0)
                },
                onErrorWithBody = { _, code, errorBody ->
                    if (code == HttpURLConnection.HTTP_NOT_FOUND || code >= HttpURLConnection.HTTP_INTERNAL_ERROR) state.update { it.copy(isLoading = false, isError = true) }
                    val data = errorBody?.takeIf { it.isNotBlank() }
                        ?.let { runCatching { GSON.fromJson<OneItemResponse<TechnicalInformationSpeedtestLinkResponse>>(it, object : TypeToken<OneItemResponse<TechnicalInformationSpeedtestLinkResponse>>() {}.type) }.getOrNull() }
                        ?.data
                    val idNum = data?.idNum.orEmpty().ifBlank { "----------" }
                    loadTechnicalInformation(idNum, data?.link.orEmpty(), data?.timeLeft?.toInt() ?: 0)
                }
            )
        }
    }

    /**
     * Polls the link endpoint up to MAX_ATTEMPTS times, one second apart, and stops at the first
     * positive timeLeft from either a success or an error body. If all 8 attempts return nothing
     * positive, the state is left as it was.
     */
    private suspend fun refreshBlockTimeFromServer() {
        repeat(MAX_ATTEMPTS) {
            // Reset on every attempt so a value from an earlier response cannot carry over.
            var blockTime: Long? = null
            repository.getSpeedTestLink().collectResult(
                onSuccess = { result -> blockTime = result.data.timeLeft },
                onErrorWithBody = { _, _, errorBody ->
                    blockTime = errorBody?.takeIf { it.isNotBlank() }
                        ?.let { runCatching { GSON.fromJson<OneItemResponse<TechnicalInformationSpeedtestLinkResponse>>(it, object : TypeToken<OneItemResponse<TechnicalInformationSpeedtestLinkResponse>>() {}.type) }.getOrNull() }
                        ?.data
                        ?.timeLeft
                }
            )
            // A missing or unparsable time counts as 0, which means no block yet and another
            // attempt.
            val blockTimeSeconds = blockTime?.toInt() ?: 0
            if (blockTimeSeconds > 0) {
                val blockedUntil = calculateBlockedUntil(blockTimeSeconds)
                state.update {
                    it.copy(
                        timeLeft = blockTimeSeconds,
                        blockedUntilMillis = blockedUntil,
                        buttonName = getTimeText(blockTimeSeconds)
                    )
                }

                startTimer(blockedUntil)
                return
            }

            delay(1000)
        }
    }

    /**
     * The dialog goes to LOADING at once. The network work runs on IO in a fixed order: refresh
     * the link, measure, store the results, stamp the times, then send.
     */
    fun measureSpeedInfo() {
        setDialogState(TechnicalInformationDialogState.LOADING)

        viewModelScope.launchIO {
            // A null result ends the run. When the link comes back blank,
            // refreshSpeedTestLinkForSending has already set the ERROR dialog.
            val speedTestLink = refreshSpeedTestLinkForSending() ?: return@launchIO
            val speedInfo = measureSpeed(speedTestLink)

            // Zero speed covers both a failed measurement, which returns the empty speed info, and
            // a download that received no bytes.
            if (speedInfo.downloadSpeed <= 0.0) {
                setDialogState(TechnicalInformationDialogState.ERROR)
                return@launchIO
            }

            // The figures are written both into information, which sendInformation sends, and into
            // speedInfo, which a later account or connection emission copies back into a rebuilt
            // record.
            state.update {
                val information = it.information.copy(
                    netDownloadSpeed = speedInfo.downloadSpeed,
                    netPing = speedInfo.ping,
                    netJitter = speedInfo.jitter
                )
                it.copy(information = information, speedInfo = speedInfo)
            }

            // Timestamps are taken after the measurement, right before sending. sendInformation
            // reads state.value.information, so both updates must finish before it runs.
            state.update {
                val information = it.information.copy(
                    deviceTimeUnix = getCurrentTimeSeconds(),
                    entryTimeUnix = getNtpTimeSeconds()
                )
                it.copy(information = information)
            }

            sendInformation()
        }
    }

    /**
     * Re-reads the link just before a measurement and updates the block timer as it goes. A blank
     * id keeps the previous lastRequestId instead of the dash string.
     */
    private suspend fun refreshSpeedTestLinkForSending(): String? {
        var speedTestLink: String? = null
        repository.getSpeedTestLink().collectResult(
            onSuccess = { result ->
                val data = result.data
                val timeLeft = data.timeLeft?.toInt() ?: 0
                val blockedUntilMillis = calculateBlockedUntil(timeLeft)
                speedTestLink = data.link.orEmpty()
                state.update {
                    it.copy(
                        lastRequestId = data.idNum.orEmpty().ifBlank { it.lastRequestId },
                        speedTestLink = speedTestLink.orEmpty(),
                        timeLeft = timeLeft,
                        blockedUntilMillis = blockedUntilMillis,
                        buttonName = getTimeText(timeLeft)
                    )
                }
                if (blockedUntilMillis > 0) {
                    startTimer(blockedUntilMillis)
                }
                if (speedTestLink.isNullOrBlank()) {
                    setDialogState(TechnicalInformationDialogState.ERROR)
                }
            },
            onErrorWithBody = { _, _, errorBody ->
                val data = errorBody?.takeIf { it.isNotBlank() }
                    ?.let { runCatching { GSON.fromJson<OneItemResponse<TechnicalInformationSpeedtestLinkResponse>>(it, object : TypeToken<OneItemResponse<TechnicalInformationSpeedtestLinkResponse>>() {}.type) }.getOrNull() }
                    ?.data
                speedTestLink = data?.link.orEmpty()
                state.update {
                    it.copy(
                        lastRequestId = data?.idNum.orEmpty().ifBlank { it.lastRequestId },
                        speedTestLink = speedTestLink.orEmpty(),
                        timeLeft = data?.timeLeft?.toInt() ?: it.timeLeft,
                        buttonName = getTimeText(data?.timeLeft?.toInt() ?: it.timeLeft)
                    )
                }
                val blockedUntilMillis = calculateBlockedUntil(data?.timeLeft?.toInt() ?: 0)
                if (blockedUntilMillis > 0) {
                    startTimer(blockedUntilMillis)
                }
                if (speedTestLink.isNullOrBlank()) {
                    setDialogState(TechnicalInformationDialogState.ERROR)
                }
            }
        )
        // A blank link is returned as null so the caller stops.
        return speedTestLink?.takeIf { it.isNotBlank() }
    }

    /**
     * Any failure except cancellation sets the ERROR dialog and returns the empty speed info.
     * Cancellation is rethrown so a cancelled coroutine is not shown as an error.
     */
    private fun measureSpeed(speedTestLink: String): TechnicalInformationSpeedInfo {
        if (speedTestLink.isBlank()) {
            setDialogState(TechnicalInformationDialogState.ERROR)
            return TechnicalInformationSpeedInfo.empty()
        }
        // Latency is measured before the download so the ping samples are not taken while the
        // download is using the link.
        return try {
            val pingSamplesMs = measureLatencySamples(speedTestLink)
            val downloadSpeedMbps = measureDownloadSpeed(speedTestLink)
            TechnicalInformationSpeedInfo(
                downloadSpeedMbps,
                calculateAveragePing(pingSamplesMs),
                calculateJitter(pingSamplesMs)
            )
        } catch (cancellation: CancellationException) {
            throw cancellation
        } catch (error: Throwable) {
            setDialogState(TechnicalInformationDialogState.ERROR)
            TechnicalInformationSpeedInfo.empty()
        }
    }

    // The first sample is discarded, failed samples are skipped.
    private fun measureLatencySamples(downloadUrl: String): List<Long> {
        return List(PING_SAMPLES_COUNT) {
            runCatching { measureLatency(downloadUrl) }.getOrNull()
        }
            .drop(1)
            .filterNotNull()
    }

    @Throws(IOException::class)
    private fun measureLatency(downloadUrl: String): Long {
        // The clock starts before responseCode, which opens the connection and sends the HEAD
        // request, so each sample includes connect time as well as the response wait.
        return openConnection(downloadUrl, "HEAD", readTimeoutMillis = PING_READ_TIMEOUT).run {
            try {
                val start = System.nanoTime()
                responseCode
                (System.nanoTime() - start).nanosToMillis()
            } finally {
                disconnect()
            }
        }
    }

    /**
     * Returns megabits per second over the time from just before the stream opens until the loop
     * stops. The loop stops at end of stream, at a read timeout, once all 6 size thresholds have
     * been passed (100 MiB), or when 15 s pass without reaching the next threshold.
     */
    private fun measureDownloadSpeed(downloadUrl: String): Double {
        val connection = openConnection(downloadUrl, "GET", readTimeoutMillis = DOWNLOAD_READ_TIMEOUT)
        // The start time is taken before inputStream opens the connection, so connect and response
        // time also count toward the elapsed time.
        val downloadStartedAt = System.nanoTime()
        var downloadedBytes = 0L
        return try {
            try {
                connection.inputStream.use { input ->
                    val buffer = ByteArray(64 * 1024)
                    var nextSizeIndex = 0
                    var stageStartedAt = downloadStartedAt
                    // A read timeout ends the loop without an error, and the bytes read so far are
                    // used for the result.
                    while (nextSizeIndex < DOWNLOAD_SIZES_BYTES.size) {
                        val read = try {
                            input.read(buffer)
                        } catch (timeout: SocketTimeoutException) {
                            break
                        }
                        if (read < 0) break
                        downloadedBytes += read
                        // Each reached size threshold restarts the stall timer.
                        while (nextSizeIndex < DOWNLOAD_SIZES_BYTES.size && downloadedBytes >= DOWNLOAD_SIZES_BYTES[nextSizeIndex]) {
                            nextSizeIndex += 1
                            stageStartedAt = System.nanoTime()
                        }
                        // The stall check runs only after a read returns, so a single blocked read
                        // is limited by the socket read timeout instead.
                        if ((System.nanoTime() - stageStartedAt).nanosToMillis() >= DOWNLOAD_READ_TIMEOUT.toLong()) break
                    }
                }
            } catch (error: IOException) {
                // The bytes received before the failure still count.
            }
            calculateSpeedMbps(
                bytes = downloadedBytes,
                startedAtNano = downloadStartedAt
            )
        } finally {
            connection.disconnect()
        }
    }

    /**
     * Caching is turned off so each request reaches the server. HEAD and GET share the same
     * connect timeout and redirect handling.
     */
    private fun openConnection(
        url: String,
        method: String,
        readTimeoutMillis: Int
    ): HttpURLConnection {
        return (URL(url).openConnection() as HttpURLConnection).apply {
            connectTimeout = CONNECT_TIMEOUT
            readTimeout = readTimeoutMillis
            instanceFollowRedirects = true
            requestMethod = method
            useCaches = false
        }
    }

    /**
     * Bits divided by milliseconds give kilobits per second, and dividing by 1000 gives Mbps. For
     * example, 12_500_000 bytes in 10_000 ms is 100_000_000 bits / 10_000 = 10_000, which gives
     * 10.0. The elapsed time is at least 1 ms, so the division never uses zero.
     */
    private fun calculateSpeedMbps(bytes: Long, startedAtNano: Long): Double {
        if (bytes <= 0L) return 0.0
        val elapsedMs = (System.nanoTime() - startedAtNano).nanosToMillis().coerceAtLeast(1L)
        val bits = bytes * 8.0
        return roundToTwoDecimals(bits / elapsedMs.toDouble() / 1_000.0)
    }

    /**
     * The average is truncated. For example, samples 20, 30 and 26 average 25.33, which becomes
     * 25.
     */
    private fun calculateAveragePing(samples: List<Long>): Long {
        if (samples.isEmpty()) return 0L
        return samples.average().toLong()
    }

    // Average difference between consecutive latency samples.
    private fun calculateJitter(samples: List<Long>): Long {
        if (samples.size < 2) return 0L
        return samples
            .zipWithNext { previous, next -> abs(next - previous) }
            .average()
            .toLong()
    }

    private fun Long.nanosToMillis(): Long = this / 1_000_000L

    /**
     * Rounds half away from zero to two places. For example, 9.876 becomes 9.88.
     */
    private fun roundToTwoDecimals(value: Double): Double {
        return kotlin.math.round(value * 100.0) / 100.0
    }

    /**
     * The result is an NTP-based epoch time in milliseconds, or 0 to mean not blocked. For
     * example, 90 seconds gives NTP now plus 90_000.
     */
    private fun calculateBlockedUntil(blockTimeSeconds: Int): Long {
        return if (blockTimeSeconds > 0) {
            ntp.getCurrentTime() + blockTimeSeconds * 1000L
        } else {
            0L
        }
    }

    /**
     * The generic config is refreshed before sending. On failure the dialog shows ERROR and no
     * block-time polling happens.
     */
    private suspend fun sendInformation(
    ) {
        val information = state.value.information
        configUseCase.refreshGenericConfig()
        var isSent = false
        repository.sendInformation(information).collectResult(
            onSuccess = { result ->
                isSent = true
                state.update {
                    it.copy(
                        lastRequestId = result.data.idNum,
                        dialogState = TechnicalInformationDialogState.SUCCESS
                    )
                }
            },
            { _, _ ->
                setDialogState(TechnicalInformationDialogState.ERROR)
            }
        )

        if (!isSent) {
            return
        }

        refreshBlockTimeFromServer()
    }

    /**
     * DOWNLOAD_SIZES_BYTES converts the MB steps with 1024 × 1024, so the last threshold is
     * 104_857_600 bytes. All timeouts are in milliseconds.
     */
    companion object {
        private const val PING_SAMPLES_COUNT = 5
        private const val CONNECT_TIMEOUT = 10_000
        private const val PING_READ_TIMEOUT = 10_000
        private const val DOWNLOAD_READ_TIMEOUT = 15_000
        private const val MAX_ATTEMPTS = 8
        private val DOWNLOAD_SIZES_MB = longArrayOf(1L, 5L, 15L, 30L, 60L, 100L)
        private val DOWNLOAD_SIZES_BYTES = DOWNLOAD_SIZES_MB
            .map { it * 1024L * 1024L }
            .toLongArray()
    }
}

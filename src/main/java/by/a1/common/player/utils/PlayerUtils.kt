package by.a1.common.player.utils

import by.a1.coroutines.AppCoroutineScopes
import by.a1.datastore.repository.AppPreferences
import by.a1.datastore.repository.GenericDataStorePreference

import kotlinx.coroutines.launch

import toothpick.Scope
import toothpick.ktp.KTP

/**
 * Утилиты для плеера
 */
object PlayerUtils {

    var streamType : String = "dash"
    /**
     * Preferences are taken from the root scope when this object is first used.
     */
    private val rootScope: Scope = KTP.openRootScope()
    private val appPreferences = rootScope.getInstance(AppPreferences::class.java)
    private val bitrateLimitPreference: GenericDataStorePreference<Int> = appPreferences.playerPreferences.bitrateLimitPref()

    private val dashEnabledPreference: GenericDataStorePreference<Boolean> = appPreferences.playerPreferences.dashEnabledPref()

    private val qualityPreference: GenericDataStorePreference<Int> = appPreferences.playerPreferences.qualityPref()

    /**
     * -1 means "not read yet". The limit is read once, so later preference changes are not seen
     * here.
     */
    private var cachedQualityValue = -1

    /**
     * The player type the datastore keeps under the player_type_ key.
     */
    val playerType: Int
        get() = appPreferences.playerPreferences.bufferSize.value

    fun getQuality(): Int = qualityPreference.value

    fun getCachedQuality(): Int {
        if (cachedQualityValue == -1) {
            cachedQualityValue = bitrateLimitPreference.value
        }

        return cachedQualityValue
    }

    fun hasQuality(): Boolean {
        return getQuality() != 0
    }

    fun isDashEnabled() = dashEnabledPreference.value

    /** The player statistics overlay of the developer mode (0: off), kept under the player_info_ key. */
    private val playerInfoPreference: GenericDataStorePreference<Int> = appPreferences.playerPreferences.repeatMode

    /** Set while the feedback screen is open: a player report goes along with the ticket. */
    var isNeedReport: Boolean = false
        private set

    fun needReport(enable: Boolean) {
        isNeedReport = enable
    }

    fun hasPlayerInfo(): Boolean = playerInfoPreference.value != 0

    fun setPlayerInfo(playerInfo: Int) {
        rootScope.getInstance(AppCoroutineScopes::class.java).applicationScope.launch { playerInfoPreference.set(playerInfo) }
    }
}

package by.a1.libplayercore.utils

import android.media.MediaDrm
import androidx.media3.common.C

/**
 * Internal utility object containing default values for player configuration.
 *
 * Numeric player properties use `-1` as a sentinel for "unset".
 */
internal object PlayerUtils {
    /**
     * Default delivery protocol identifier.
     */
    var defaultProtocol = "dash"

    /**
     * Sentinel value for properties that are not set.
     */
    var unsetValue = -1

    /**
     * Enabled by default.
     */
    var enabled = true

    /**
     * Whether the device's DRM can play Widevine; false where the check fails.
     */
    val isWidevineAllowed: Boolean by lazy {
        runCatching { MediaDrm.isCryptoSchemeSupported(C.WIDEVINE_UUID) }.getOrDefault(false)
    }
}

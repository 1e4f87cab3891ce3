package by.a1.libplayercore.utils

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
}

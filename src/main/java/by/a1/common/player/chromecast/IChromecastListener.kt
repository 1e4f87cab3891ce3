package by.a1.common.player.chromecast

/**
 * Declares no callbacks, so implementing it requires no overrides.
 */
interface IChromecastListener

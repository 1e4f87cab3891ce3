package by.a1.common.player.chromecast

/**
 * Declares no members; it only serves as a type for implementers.
 */
interface ChromecastPlayerInterface

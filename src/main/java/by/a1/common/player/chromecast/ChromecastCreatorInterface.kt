package by.a1.common.player.chromecast

/**
 * Declares no members, so implementers need no overrides.
 */
interface ChromecastCreatorInterface

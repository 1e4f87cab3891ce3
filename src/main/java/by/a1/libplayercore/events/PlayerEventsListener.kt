package by.a1.libplayercore.events

/**
 * Listener for player events
 */
interface PlayerEventsListener

/*
 * An open, empty implementation of PlayerEventsListener that other listeners can subclass.
 */
package by.a1.libplayercore.events

open class BasePlayerEventsListener : PlayerEventsListener

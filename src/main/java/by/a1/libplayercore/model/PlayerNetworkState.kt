/*
 * Declares PlayerNetworkState as a singleton object with no members or state.
 */
package by.a1.libplayercore.model

object PlayerNetworkState

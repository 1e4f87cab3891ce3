/*
 * Pairs a player controller state with the content it plays, which may be null.
 */
package by.a1.smartphone.features.player.state

import by.a1.common.content.PlayableContent
import by.a1.common.player.states.PlayerControllerState

class ControllerStateWithContent(
    val playableContent: PlayableContent?,
    val controllerState: PlayerControllerState
)

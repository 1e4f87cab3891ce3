/*
 * Contract for states that expose the identity of their parent content.
 */
package by.a1.common.player.states

import by.a1.common.content.ContentIdentity

interface WithParentIdentity {
    val parentIdentity: ContentIdentity
}

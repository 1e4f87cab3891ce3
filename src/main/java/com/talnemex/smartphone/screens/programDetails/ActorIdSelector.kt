/*
 * Returns the id of a given person item, typed as Any, as a function object.
 */
package com.talnemex.smartphone.screens.programDetails

import by.a1.common.content.actors.PersonItem

object ActorIdSelector : Function1<PersonItem, Any> {
    override fun invoke(actor: PersonItem): Any {
        return actor.id
    }
}

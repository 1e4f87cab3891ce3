package com.talnemex.smartphone.screens.programDetails

import by.a1.common.content.base.Person

/**
 * Used as the LazyRow item key, so duplicate actor ids in one row make Compose throw.
 */
object ActorIdSelector : Function1<Person, Any> {
    override fun invoke(actor: Person): Any {
        return actor.id
    }
}

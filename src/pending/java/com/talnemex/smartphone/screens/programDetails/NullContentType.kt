package com.talnemex.smartphone.screens.programDetails

import by.a1.common.content.base.Person

/**
 * A null content type for every actor puts all cards in one reuse pool.
 */
object NullContentType : Function1<Person, Nothing?> {
    override fun invoke(actor: Person): Nothing? {
        return null
    }
}

/*
 * Ignores the given person item and always returns null as its content type.
 */
package com.talnemex.smartphone.screens.programDetails

import by.a1.common.content.actors.PersonItem

object NullContentType : Function1<PersonItem, Nothing?> {
    override fun invoke(actor: PersonItem): Nothing? {
        return null
    }
}

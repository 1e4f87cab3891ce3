/*
 * Accepts a program event item and ignores it, so invoking it has no effect.
 */
package com.talnemex.smartphone.screens.programDetails

import by.a1.common.content.events.items.ProgramEventItem

object EventRowItemClick : Function1<ProgramEventItem, Unit> {
    override fun invoke(item: ProgramEventItem) {
    }
}

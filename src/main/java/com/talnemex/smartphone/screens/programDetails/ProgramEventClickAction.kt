/*
 * Binds one program event item to a click callback, so invoking it with no arguments passes that
 * item on.
 */
package com.talnemex.smartphone.screens.programDetails

import by.a1.common.content.events.items.ProgramEventItem

class ProgramEventClickAction(
    private val onProgramClick: (ProgramEventItem) -> Unit,
    private val item: ProgramEventItem
) : Function0<Unit> {
    override fun invoke() {
        onProgramClick.invoke(item)
    }
}

/*
 * View renders an EventDetailsItem; the presenter declares no methods.
 */
package com.talnemex.v3.contract

import by.a1.common.content.events.items.EventDetailsItem

class EventDetails {
    interface Presenter

    interface View {
        fun renderState(state: EventDetailsItem)
    }

}

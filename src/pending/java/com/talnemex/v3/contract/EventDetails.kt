package com.talnemex.v3.contract

import com.talnemex.v3.items.EventDetailsItem

class EventDetails {
    interface Presenter

    interface View {
        /**
         * Takes the item itself, with no offline or loading wrapper.
         */
        fun renderState(state: EventDetailsItem)
    }

}

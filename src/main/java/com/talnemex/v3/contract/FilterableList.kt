/*
 * View combines a filter view with an items list view.
 */
package com.talnemex.v3.contract

object FilterableList {
    interface View {
        val filterView: Filter.View
        val listView: ItemsList.View
    }

    interface Presenter
}

/*
 * View shows a title and exposes an items list view.
 */
package com.talnemex.v3.contract

object CollectionDetails {
    interface View {
        fun showTitle(title: String)

        val listView: ItemsList.View
    }

    interface Presenter
}

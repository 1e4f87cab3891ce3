/*
 * The view shows options with a nullable selected index, and the presenter receives the picked
 * index.
 */
package com.talnemex.v3.contract

object SingleChoiceSelection {
    interface View<T> {
        fun showOptions(options: List<T>, selectedIndex: Int?)
    }

    interface Presenter {
        fun onOptionSelected(index: Int)
    }
}

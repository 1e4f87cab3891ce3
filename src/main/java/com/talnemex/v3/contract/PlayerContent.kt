/*
 * Pairs a view that shows an untyped item with an empty presenter.
 */
package com.talnemex.v3.contract

class PlayerContent {
    interface View {
        fun showContent(item: Any?)
        fun getRelatedContentView(): RelatedContentDeprecated.View
    }

    interface Presenter
}

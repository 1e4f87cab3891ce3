package com.talnemex.v3.contracts

import com.talnemex.v3.items.SearchSuggestionItem
import com.talnemex.v3.navigation.Router

object SearchWidget {
    interface View {
        fun initQuery(query: String)
        fun renderState(state: State)
    }

    interface Presenter {
        fun show()
        fun hide()
        fun onQueryChanged(query: String)
        fun onSubmitQuery(router: Router)
        fun onSuggestionClick(item: SearchSuggestionItem, router: Router)
    }

    sealed class State {
        object Hidden : State()

        data class Search(val suggestions: List<SearchSuggestionItem>) : State()
    }
}

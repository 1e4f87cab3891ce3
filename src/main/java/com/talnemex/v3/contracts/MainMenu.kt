package com.talnemex.v3.contracts

import by.a1.common.content.pages.dtos.PageItem
import com.talnemex.v3.items.ProfileItem
import com.talnemex.v3.contract.PinCodeValidator
import com.talnemex.v3.items.MenuHeader
import com.talnemex.v3.navigation.Router

object MainMenu {
    interface View {
        val router: Router
        val pinValidator: PinCodeValidator.View

        fun renderState(state: State)
        fun hideMenu()
    }

    interface Presenter {
        fun onMenuClosed()
        fun onMenuItemClick(item: Item)
        fun signIn()
        fun toggleToProfileSelectionMode()
        fun editCurrentProfile()
    }

    /**
     * The header, then the primary rows, then the secondary rows; a separator goes between the
     * two groups when both have rows.
     */
    data class State(
        val header: MenuHeader?,
        val primaryItems: List<Item>,
        val secondaryItems: List<Item>
    )

    sealed class Item {
        /**
         * A secure page opens only after the PIN check that the security settings ask for.
         */
        data class Page(val page: PageItem, val secure: Boolean) : Item()

        data class Profile(val profile: ProfileItem) : Item()
    }
}

/*
 * Builds the navigation drawer menu as a linear list: an optional header, primary items, an
 * optional separator, then secondary items. Each item type has its own layout and holder in one
 * diff adapter. Header buttons and profile and page clicks are forwarded to the presenter, and
 * hideMenu closes the drawer.
 */
package com.talnemex.v3.view

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talnemex.activity.BaseToolbarActivity
import com.talnemex.difflist.DiffAdapter
import com.talnemex.mvp.MvpView
import com.talnemex.smartphone.R
import com.talnemex.v3.adapters.MenuHeaderHolder
import com.talnemex.v3.contracts.MainMenu
import com.talnemex.v3.items.MenuHeader
import com.talnemex.v3.items.MenuSeparator
import com.talnemex.v3.navigation.Router

class MainMenuView(private val activity: FragmentActivity, override val router: Router, list: RecyclerView) : MvpView<MainMenu.Presenter>(), MainMenu.View {
    override val pinValidator = PinCodeValidatorView(activity.supportFragmentManager)
    /**
     * One click handler is shared by profile and page rows. Clicks made while no presenter is
     * attached are ignored.
     */
    private val onClick: (MainMenu.Item) -> Unit = {
        presenter?.onMenuItemClick(it)
    }
    private val adapter = DiffAdapter.create {
        register<MenuHeader, MenuHeaderHolder>(R.layout.item_menu_header,
                createHolder = {
                    MenuHeaderHolder(it,
                            { presenter?.toggleToProfileSelectionMode() },
                            { presenter?.editCurrentProfile() },
                            { presenter?.signIn() }
                    )
                }
        )
        register<MainMenu.Item.Profile, MenuProfileHolder>(R.layout.item_menu_profile, createHolder = { MenuProfileHolder(it, onClick) })
        register<MainMenu.Item.Page, MenuPageHolder>(R.layout.item_menu_page, createHolder = { MenuPageHolder(it, onClick) })
        register<MenuSeparator, MenuSeparatorHolder>(R.layout.item_menu_separator, createHolder = { MenuSeparatorHolder(it) })
    }.apply {
        // The list gets its layout manager and adapter at construction, so it is ready before the
        // first renderState call.
        list.layoutManager = LinearLayoutManager(list.context)
        list.adapter = this
    }

    /**
     * One separator instance is reused on every render.
     */
    private val separator = MenuSeparator()

    override fun renderState(state: MainMenu.State) {
        // listOfNotNull removes a null header and a skipped separator. For example, two primary
        // items and no secondary items give the header plus two rows and no separator.
        adapter.showItems(listOfNotNull(
                state.header,
                *state.primaryItems.toTypedArray(),
                separator.takeIf { state.primaryItems.isNotEmpty() && state.secondaryItems.isNotEmpty() },
                *state.secondaryItems.toTypedArray()
        ))
    }

    override fun hideMenu() {
        // Only a BaseToolbarActivity has a drawer to hide. The call is skipped while the activity
        // is finishing.
        if (!activity.isFinishing && activity is BaseToolbarActivity) {
            activity.hideDrawer()
        }
    }
}

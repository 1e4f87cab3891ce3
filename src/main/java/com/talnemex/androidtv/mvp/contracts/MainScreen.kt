/*
 * Defines the main screen contract: the presenter loads the main page, its header or a page by id,
 * and the view lists pages, switches to a page or its header, and shows a welcome and a status
 * bar.
 */
package com.talnemex.androidtv.mvp.contracts

import com.talnemex.connectivity.ConnectionStatus
import com.talnemex.v3.items.PageItem
import com.talnemex.v3.items.ProfileItem
import com.talnemex.v3.navigation.Router
import java.util.Date

object MainScreen {
    interface View {
        val router: Router

        fun switchToPage(page: PageItem)
        fun switchToPageHeader(page: PageItem, forceSwitch: Boolean)
        fun showPages(pages: List<PageItem>)
        fun showStatusBar(state: StatusBarState)
        fun showWelcome(showWelcomeFor: String)
    }

    interface Presenter {
        fun loadAndShowMainPageHeader()
        fun loadAndShowMainPage()
        fun loadAndShowPageById(id: String)
        fun loadAndGoToBlockPageById(id: String)
        fun showWelcome(showWelcomeFor: String)
    }

    /**
     * Holds the data for showStatusBar; profile is nullable, so the bar must cope with having no
     * profile.
     */
    data class StatusBarState(
        val date: Date,
        val rcuBatteryPercents: Int,
        val connectionType: ConnectionStatus,
        val profile: ProfileItem?
    )

}

/*
 * Renders the settings screen as one vertical list of rows: a fixed title header, then rows of
 * profiles, account pages and settings pages, each row hosting its own nested adapter of cards.
 * renderState stores the three lists and rebuilds the row list. Rows whose list is empty are left
 * out. Card clicks go to the presenter. For a profile card, the router is first replaced with one
 * that carries the clicked views as shared-element transitions, so navigation through router
 * afterwards uses them.
 */
package com.talnemex.androidtv.mvp.view

import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManagerAndroidTv
import androidx.recyclerview.widget.RecyclerView
import com.talnemex.androidtv.holders.ItemsRowViewHolder
import com.talnemex.androidtv.holders.PageHeaderViewHolder
import com.talnemex.androidtv.holders.ProfileViewHolder
import com.talnemex.androidtv.holders.SettingsPageViewHolder
import com.talnemex.androidtv.holders.TitleViewHolder
import com.talnemex.androidtv.items.PageHeader
import com.talnemex.androidtv.items.ProfilesRow
import com.talnemex.androidtv.items.SettingsRow
import com.talnemex.androidtv.items.TitleHeader
import com.talnemex.androidtv.list.core.ScrollToFocusHelper
import com.talnemex.androidtv.mainscreen.callbacks.CanHandleContentPlaceForOrbs
import com.talnemex.androidtv.mainscreen.callbacks.CanHandleMenuOffsetChange
import com.talnemex.androidtv.mainscreen.helpers.MainScreenPageGridZoomHelper
import com.talnemex.androidtv.mainscreen.helpers.RecylerViewScrolledToTopHandler
import com.talnemex.androidtv.mvp.contracts.SettingsScreen
import com.talnemex.difflist.DiffAdapter
import com.talnemex.difflist.TransitedItemClickListener
import com.talnemex.difflist.WithId
import com.talnemex.features.dialog.AlertDialogState
import com.talnemex.kotlin.extensions.recyclerview.disableDefaultChangeAnimation
import com.talnemex.leanback.R
import com.talnemex.leanback.items.ExternalSettingsPage
import com.talnemex.mvp.MvpView
import com.talnemex.utils.ScreenDialogsHolder
import com.talnemex.v3.items.ProfileItem
import com.talnemex.v3.items.SettingsPageItem
import com.talnemex.v3.items.SettingsPageItemBase
import com.talnemex.v3.navigation.Router

class SettingsScreenView(
        activity: FragmentActivity,
        private val list: RecyclerView,
        canHandleContentPlaceForOrbs: CanHandleContentPlaceForOrbs?,
        internal var router: Router,
        private var dialogHolder: ScreenDialogsHolder
) : MvpView<SettingsScreen.Presenter>(), SettingsScreen.View, CanHandleMenuOffsetChange {
    /**
     * The outer adapter picks a holder by item class. Each row type builds a nested DiffAdapter
     * for its cards.
     */
    private val adapter = DiffAdapter.create {
        // Only page headers that carry a TitleHeader use this holder
        register(PageHeader::class.java, R.layout.item_grid_title_header, defaultMaxRecycledViewCount, true, { _, view ->
            PageHeaderViewHolder<TitleHeader>(view, TitleViewHolder(view))
        }) { header -> header.headerItem?.javaClass == TitleHeader::class.java }
        // A ProfilesRow shows its profile cards through their own adapter, so clicks there reach
        // the presenter as openProfileDetails.
        register<ProfilesRow>(R.layout.item_row) { view ->
            ItemsRowViewHolder(view, DiffAdapter.create {
                register<ProfileItem>(R.layout.item_profile_card) { profileCardView ->
                    ProfileViewHolder(profileCardView, object : TransitedItemClickListener<ProfileItem> {
                        override fun onClick(item: ProfileItem, transitedViews: List<View>) {
                            // The router is swapped before the presenter call, so a following
                            // goToProfileEditor opens with these transitions. The swapped router
                            // stays in place for all later navigation.
                            router = router.withSharedElementTransitions(transitedViews)
                            presenter?.openProfileDetails(item)
                        }
                    })
                }
            })
        }
        // Both the account row and the settings row use this registration. Their cards may be
        // SettingsPageItem or ExternalSettingsPage.
        register<SettingsRow>(R.layout.item_row) { view ->
            ItemsRowViewHolder(view, DiffAdapter.create {
                register<SettingsPageItem>(R.layout.item_settings_page_card) { pageCardView ->
                    SettingsPageViewHolder(pageCardView) { item ->
                        presenter?.openPage(item)
                    }
                }
                // External pages share the card layout and the click path of internal pages. Both
                // end in presenter.openPage.
                register<ExternalSettingsPage>(R.layout.item_settings_page_card) { pageCardView ->
                    SettingsPageViewHolder(pageCardView) { item ->
                        presenter?.openPage(item)
                    }
                }
            }, true)
        }
    }

    /**
     * Built once and reused on every render, so the header is always the first row.
     */
    private val titleRow = PageHeader(TitleHeader(resources.getString(R.string.settings)), true)

    /**
     * These hold the last state passed to renderState. renderRows rebuilds the whole list from
     * them.
     */
    private var profiles = emptyList<ProfileItem>()
    private var settingsPages = emptyList<SettingsPageItemBase>()
    private var accountPages = emptyList<SettingsPageItemBase>()

    override val pinCodeValidatorView = PinCodeValidatorView(activity.supportFragmentManager)
    /**
     * Assigned in init, because it needs the scroll helper created there.
     */
    private val menuOffsetChangeHandler: CanHandleMenuOffsetChange

    init {
        // One helper is shared by the layout manager and the zoom helper, so focus scrolling and
        // menu-offset zoom use the same top guideline.
        val scrollToFocusHelper = ScrollToFocusHelper.vertical(resources.getDimensionPixelOffset(R.dimen.leanback_top_guideline))
        list.layoutManager = GridLayoutManagerAndroidTv(list.context, 1, scrollToFocusHelper)
        list.adapter = adapter
        list.disableDefaultChangeAnimation()

        menuOffsetChangeHandler = MainScreenPageGridZoomHelper(list, scrollToFocusHelper)
        // When no orb handler is given, no scroll-to-top listener is created.
        canHandleContentPlaceForOrbs?.let {
            RecylerViewScrolledToTopHandler(list) { scrolledToTop ->
                it.handleContentHasPlaceForOrbs(scrolledToTop)
            }
        }
    }

    override fun showAuthorizeByProviderDialog(dialogState: AlertDialogState) {
        dialogHolder.showAlertByState(dialogState)
    }

    /**
     * All three lists are replaced together, so a render never mixes old and new data.
     */
    override fun renderState(
            profiles: List<ProfileItem>,
            settingsPages: List<SettingsPageItemBase>,
            accountPages: List<SettingsPageItemBase>
    ) {
        this.profiles = profiles
        this.settingsPages = settingsPages
        this.accountPages = accountPages

        renderRows()
    }

    override fun handleMenuOffsetChange(offset: Float, maxMenuOffset: Float) {
        menuOffsetChangeHandler.handleMenuOffsetChange(offset, maxMenuOffset)
    }

    override fun goToProfileEditor(profile: ProfileItem) {
        router.showProfileEditor(profile)
    }

    private fun renderRows() {
        // The order is fixed and empty groups are dropped. For example, no profiles, two account
        // pages and no settings pages give exactly [titleRow, account SettingsRow]. The two
        // SettingsRow instances get different strings, "accountRow" and "settingsRow", which keeps
        // them apart when both are shown.
        adapter.showItems(listOfNotNull<WithId>(
                titleRow,
                if (profiles.isEmpty()) null else ProfilesRow(profiles),
                if (accountPages.isEmpty()) null else SettingsRow(accountPages, "accountRow"),
                if (settingsPages.isEmpty()) null else SettingsRow(settingsPages, "settingsRow")
        ))
    }
}

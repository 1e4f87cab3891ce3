/*
 * Builds the list of settings entries and routes clicks on them. The state starts as Loading. On
 * creation the view model subscribes to the pages from PagesInteractor and stores each emitted
 * list. It then rebuilds the entries and publishes them as Content. A load error also triggers a
 * rebuild, using no pages, so the menu still appears. Clicks are dispatched by entry type, either
 * to ExternalPagesProvider or to Navigator.
 */
package com.talnemex.androidtv.fragment.settings.systemSettings

import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import com.talnemex.app.AppConstants
import by.a1.common.TvApplication
import com.talnemex.leanback.R
import com.talnemex.mvvm.base.BaseViewModel
import com.talnemex.mvvm.base.extensions.ignoreLoadingState
import com.talnemex.v3.interactors.pages.PagesInteractor
import com.talnemex.v3.items.PageEntry
import by.a1.common.content.pages.dtos.PageItem
import com.talnemex.v3.items.SettingsPageItem
import entries.ExternalPageEntry
import external.ExternalPagesProvider
import language.LanguageHelper
import mapper.ItemMapper
import navigation.Navigator
import state.SettingsState

class SettingsViewModel : BaseViewModel<SettingsState>() {

    /**
     * The state stays Loading until the first updateItems call, which runs after the page load
     * either succeeds or fails.
     */
    override val initialState: SettingsState
        get() = SettingsState.Loading
    /**
     * The fixed items below resolve their titles and icons from the application context once, when
     * the view model is created.
     */
    private val app = TvApplication.instance

    private val aboutItem = SettingsPageItem(
        id = AppConstants.ABOUT,
        title = app.getString(R.string.about),
        icon = ContextCompat.getDrawable(app, R.drawable.about)
    )

    private val feedbackItem = SettingsPageItem(
        id = AppConstants.FEEDBACK,
        title = app.getString(R.string.feedback),
        icon = ContextCompat.getDrawable(app, R.drawable.feedback)
    )

    private val languageItem = SettingsPageItem(
        id = AppConstants.LANGUAGE,
        title = app.getString(R.string.language),
        icon = ContextCompat.getDrawable(app, R.drawable.language)
    )

    private val faqItem = SettingsPageItem(
        id = AppConstants.FAQ,
        title = app.getString(R.string.nav_menu_faq),
        icon = ContextCompat.getDrawable(app, R.drawable.faq)
    )

    private val additionalSetupItem = SettingsPageItem(
        id = AppConstants.CHANNEL_VIEW_PARAMS,
        title = app.getString(R.string.title_additional_setup),
        icon = ContextCompat.getDrawable(app, R.drawable.additional_setup)
    )

    /**
     * This is read only by hasBuiltInPage, and each emission or error replaces it completely.
     */
    private var pageItems: List<PageItem> = emptyList()

    init {
        PagesInteractor()
            .getItems(ItemMapper())
            .ignoreLoadingState()
            .subscribe(
                {
                    pageItems = it
                    updateItems()
                },
                ::onLoadError
            )
    }

    /**
     * The error itself is not inspected. Clearing the pages means hasBuiltInPage returns false, so
     * the menu is shown without the additional setup item.
     */
    private fun onLoadError(error: Throwable) {
        pageItems = emptyList()
        updateItems()
    }

    fun onPageClick(page: PageEntry) {
        // Entries of any other type fall through the when without any action.
        when (page) {
            is ExternalPageEntry -> handleExternalPage(page)
            is SettingsPageItem -> handleSettingsItem(page)
        }
    }

    private fun handleExternalPage(page: ExternalPageEntry) {
        ExternalPagesProvider.openPage(page)
    }

    private fun handleSettingsItem(item: SettingsPageItem) {
        // The language item always gets a fresh bundle with the language page flag set to true,
        // which replaces its own args. Every other item forwards its args unchanged.
        val args = when {
            item.id == AppConstants.LANGUAGE -> bundleOf(AppConstants.LANGUAGE_PAGE_FLAG to true)
            else -> item.args
        }
        Navigator.openPage(item.id, args = args)
    }

    // The additional setup item depends on this built-in page being loaded
    private fun hasBuiltInPage(): Boolean {
        return pageItems.any { it is PageItem.BuiltIn && it.id == AppConstants.CHANNELS }
    }

    private fun updateItems() {
        // The order is external pages, then language, FAQ, feedback, additional setup and about.
        // takeIf yields null when its condition fails, and listOfNotNull drops those nulls. For
        // example, with show_faq false and no loaded CHANNELS page, the list holds the external
        // pages, language if selection is available, feedback if enabled, and about if enabled.
        val items = listOfNotNull<PageEntry>(
            *ExternalPagesProvider.getPages(app).toTypedArray(),
            languageItem.takeIf { LanguageHelper.isLanguageSelectionAvailable(app) },
            faqItem.takeIf { resources.getBoolean(R.bool.show_faq) },
            feedbackItem.takeIf { resources.getBoolean(R.bool.show_feedback) },
            additionalSetupItem.takeIf { resources.getBoolean(R.bool.show_additional_setup) && hasBuiltInPage() },
            aboutItem.takeIf { resources.getBoolean(R.bool.show_about) },
        )
        // Every rebuild publishes a new Content state, which the fragment submits to its adapter.
        setState(SettingsState.Content(items))
    }
}

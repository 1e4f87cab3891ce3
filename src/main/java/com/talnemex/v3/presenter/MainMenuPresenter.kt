/*
 * Drives the main menu: it renders observed menu state, opens pages, switches profiles, and starts
 * sign-in or profile editing through the view's router. Secure pages, profile switches and profile
 * editing go through a child PIN validator, and each follow-up action is passed to it as a
 * callback. A profile switch hides the menu and then loads the main page to show it.
 * Profile-selection mode is toggled or turned off on the state interactor, and its updates come
 * back through the task started on attach.
 */
package com.talnemex.v3.presenter

import com.talnemex.analytics.AnalyticsManager
import com.talnemex.mvp.MvpPresenter
import com.talnemex.mvp.tasks.toTask
import com.talnemex.v3.contracts.MainMenu
import com.talnemex.v3.interactors.pages.GetMainPageInteractor
import com.talnemex.v3.interactors.profile.SwitchProfileInteractor
import com.talnemex.v3.items.ObserveMainMenuStateInteractor
import com.talnemex.v3.navigation.Router

class MainMenuPresenter : MvpPresenter<MainMenu.View>(), MainMenu.Presenter {
    private val observeState = ObserveMainMenuStateInteractor()
    private val switchProfile = SwitchProfileInteractor()
    private val getMainPage = GetMainPageInteractor()
    /**
     * The child presenter is bound with bindChildTo, and the lambda selects the pinValidator part
     * of this presenter's view for it.
     */
    private val pinCodeValidator = bindChildTo(PinCodeValidatorPresenter()) { it.pinValidator }
    private var lastState: MainMenu.State? = null

    override fun onMenuClosed() {
        // Closing the menu turns profile-selection mode off rather than toggling it, so the mode
        // always ends up off.
        observeState.switchModeProfileSelectionOff()
    }

    override fun onMenuItemClick(item: MainMenu.Item) {
        when (item) {
            is MainMenu.Item.Page -> {
                // Secure pages are opened only from the validator's callback, while non-secure
                // ones open at once. In both branches the page is shown before the menu is hidden.
                if (item.secure) {
                    pinCodeValidator.validatePinIfRequiredForSecurity {
                        view?.router?.showPage(item.page)
                        view?.hideMenu()
                    }
                } else {
                    view?.router?.showPage(item.page)
                    view?.hideMenu()
                }
            }
            is MainMenu.Item.Profile -> pinCodeValidator.interactWithPinValidationIfNeeded(switchProfile, item.profile) {
                onProfileSwitched()
            }
        }
    }

    override fun signIn() {
        AnalyticsManager.trackAuthLoginOnProfile()
        view?.router?.signIn()
    }

    override fun toggleToProfileSelectionMode() {
        observeState.toggleModeProfileSelection()
    }

    override fun editCurrentProfile() {
        pinCodeValidator.validatePinIfRequiredForSecurity {
            view?.router?.showCurrentProfileEditor()
        }
    }

    override fun onViewAttached() {
        super.onViewAttached()
        // Each emitted state is stored in lastState before it is rendered.
        observeState.toTask {
            lastState = it
            view?.renderState(it)
        }.runWhileViewAttached()
    }

    private fun onProfileSwitched() {
        view?.hideMenu()
        // The menu is hidden before the main page is fetched. That page is then shown with clean =
        // false.
        getMainPage.toTask {
            view?.router?.showPage(it, clean = false)
        }.runWhileViewAttached()
    }
}

/*
 * Turns remote-control key events into numeric channel selection and profile switching. Digit
 * presses on key-down feed ObserveNumChannelInteractor, which is observed while the view is
 * attached. Each emission shows the typed position. Once input is finished, the channel at that
 * position is fetched and opened in the player. Profile-switch keys on key-up go through the child
 * PIN validator into SwitchProfileByCodeInteractor. A completed switch clears presenters and loads
 * the main page; otherwise the user is sent to sign-in or to profile creation.
 */
package com.talnemex.androidtv.mvp.presenter

import android.view.KeyEvent
import com.talnemex.androidtv.mvp.contracts.KeysHandler
import com.talnemex.androidtv.mvp.interactors.ObserveNumChannelInteractor
import com.talnemex.api.Api
import com.talnemex.api.TokenAuthenticator
import com.talnemex.leanback.utils.ChannelPositionToastHelper
import com.talnemex.leanback.utils.RcuInteractor
import com.talnemex.mvp.MvpPresenter
import com.talnemex.mvp.tasks.toTask
import com.talnemex.utils.Log
import com.talnemex.utils.PageUtil
import by.a1.common.content.channels.dtos.ShortChannelDto
import com.talnemex.v3.interactors.core.SimpleSingleInteractor
import com.talnemex.v3.interactors.pages.GetMainPageInteractor
import com.talnemex.v3.interactors.profile.SwitchProfileByCodeInteractor
import by.a1.common.content.ContentIdentity
import com.talnemex.v3.presenter.PinCodeValidatorPresenter

class KeysHandlerPresenter : MvpPresenter<KeysHandler.View>(), KeysHandler.Presenter {

    private val pinCodeValidator = bindChildTo(PinCodeValidatorPresenter()) { it.pinCodeValidatorView }

    /**
     * Resolves a typed channel position to a ShortChannelDto through Api; openChannel tolerates a
     * null result.
     */
    private val getChannelByPositionInteractor =
        SimpleSingleInteractor<ShortChannelDto, Int> { Api().getShortChannelsByPosition(it) }
    private val switchProfile = SwitchProfileByCodeInteractor()
    val getMainPage = GetMainPageInteractor()
    private val observeNumToSwitch = ObserveNumChannelInteractor()

    override fun onViewAttached() {
        super.onViewAttached()

        // Bound to the view's lifetime, so a new subscription is made on each attach.
        runWhileViewAttached(
            observeNumToSwitch
                .toTask(
                    onNext = { numEntered ->
                        ChannelPositionToastHelper.showPosition(numEntered.position)
                        if (numEntered.inputFinished) {
                            Log.d(this, "request channel for position: ${numEntered.position}")
                            openChannel(numEntered.position)
                        }
                    }
                )
        )
    }

    /**
     * The position toast is hidden only when the lookup succeeds. If no channel is returned,
     * nothing is opened.
     */
    private fun openChannel(position: Int) =
        runWhileViewAttached(getChannelByPositionInteractor.toTask(position, onSuccess = { channel ->
            Log.d(this, "received channel: $channel")
            ChannelPositionToastHelper.hidePosition()
            if (channel != null) {
                view?.router?.showPlayer(ContentIdentity.channel(channel.id))
            }
        }))

    /**
     * Returns true when the event is consumed. Because || short-circuits, a key taken as a digit
     * is never checked as a profile-switch key.
     */
    fun handleKeyEvent(event: KeyEvent) =
        handleChannelNumInput(event) || handleProfileSwitch(event)

    private fun handleChannelNumInput(event: KeyEvent): Boolean {
        // Only the first key-down counts, so holding a digit does not repeat it. Its key-up falls
        // through to the profile check.
        if (event.action == KeyEvent.ACTION_DOWN && event.repeatCount == 0) {
            val num = getNumKeyFromEvent(event)
            if (num != null) {
                observeNumToSwitch.onNumInput(num)
                return true
            }
        }
        return false
    }

    private fun handleProfileSwitch(event: KeyEvent): Boolean {
        if (event.action == KeyEvent.ACTION_UP) {
            val profileSwitchCode = RcuInteractor.getProfileSwitchCode(event)
            if (profileSwitchCode != null) {
                // The PIN check and the switch run asynchronously. The branches below run later,
                // in doOnSuccess, with the switch result.
                pinCodeValidator.interactWithPinValidationIfNeeded(switchProfile, profileSwitchCode, doOnSuccess = {
                    if (it.profileSwitched) {
                        view?.clearPresenters()
                        RcuInteractor.blink(event)
                        runWhileViewAttached(getMainPage.toTask(onSuccess = { page ->
                            view?.router?.showPage(page, it.currentProfile?.name)
                        }))
                    } else {
                        if (!TokenAuthenticator.getInstance().isUserAuthorized) {
                            PageUtil.showSignIn()
                        } else {
                            view?.router?.showProfileCreation(profileSwitchCode)
                        }
                    }
                })
                // The key is reported as handled as soon as the switch is requested, before its
                // outcome is known.
                return true
            }
        }
        return false
    }

    /**
     * Maps only the ten digit key codes. Any other key, or a null event, yields null, so
     * handleChannelNumInput returns false.
     */
    private fun getNumKeyFromEvent(event: KeyEvent?) = when (event?.keyCode) {
        KeyEvent.KEYCODE_0 -> 0
        KeyEvent.KEYCODE_1 -> 1
        KeyEvent.KEYCODE_2 -> 2
        KeyEvent.KEYCODE_3 -> 3
        KeyEvent.KEYCODE_4 -> 4
        KeyEvent.KEYCODE_5 -> 5
        KeyEvent.KEYCODE_6 -> 6
        KeyEvent.KEYCODE_7 -> 7
        KeyEvent.KEYCODE_8 -> 8
        KeyEvent.KEYCODE_9 -> 9
        else -> null
    }
}

/*
 * Holds the phone number typed on the reset-password login screen, checks it locally with the
 * phone helper, then asks the auth API whether the login is available and routes the answer.
 * onPhoneChanged only stores the number, and continueWithPhone reads that stored value, so the
 * check uses the latest text. A true availability result shows the dialog. A false result starts
 * SMS or phone-call confirmation, depending on the config. Request errors map to one of three
 * messages.
 */
package com.talnemex.v3.presenter

import com.talnemex.api.ApiAuth
import by.a1.common.api.errors.ApiError
import by.a1.common.api.offline.OfflineError
import com.talnemex.lib.R
import com.talnemex.mvp.MvpPresenter
import com.talnemex.mvp.tasks.toTask
import com.talnemex.phoneformat.PhoneFormatHelper
import com.talnemex.utils.ConfigManager
import com.talnemex.v3.contract.ResetPasswordLoginScreen
import com.talnemex.v3.interactors.core.SimpleSingleInteractor

class ResetPasswordLoginScreenPresenter(private var phoneNumber: String) :
    MvpPresenter<ResetPasswordLoginScreen.View>(), ResetPasswordLoginScreen.Presenter {
    private val phoneHelper = PhoneFormatHelper(applicationContext)
    /**
     * Wraps the API call as a Single that emits only the available flag from the response data, so
     * onSuccess receives a plain Boolean.
     */
    private val checkUserAvailabilityInteractor = SimpleSingleInteractor<Boolean, String> { login ->
        ApiAuth().checkUserAvailability(login).map { it.data.available }.toSingle()
    }
    /**
     * The confirmation setting object is fetched once, when the presenter is constructed.
     */
    private val resetConfirmation = ConfigManager.getConfig().resetConfirmation

    override fun onViewAttached() {
        view?.showPhone(phoneNumber)
        // A number that already looks possible moves focus to the find button; otherwise the
        // keyboard opens so the user can edit it.
        if (phoneHelper.isPossiblePhone(phoneNumber)) {
            view?.selectFindButton()
        } else {
            view?.showKeyboard()
        }
        super.onViewAttached()
    }

    override fun onPhoneChanged(phone: String) {
        phoneNumber = phone
    }

    override fun continueWithPhone() {
        if (phoneHelper.isPossiblePhone(phoneNumber)) {
            runWhileViewAttached(checkUserAvailabilityInteractor.toTask(phoneNumber,
                    onError = { error ->
                        when {
                            // Rate limiting (HTTP 429) and offline errors get specific messages;
                            // any other error gets a generic one.
                            error is ApiError && error.hasStatus(429) -> {
                                view?.showErrorRes(R.string.too_many_tries)
                            }
                            error is OfflineError -> {
                                view?.showErrorRes(R.string.no_internet_connection)
                            }
                            else -> {
                                view?.showErrorRes(R.string.service_temporarily_unavailable)
                            }
                        }
                    },
                    onSuccess = { isUserExist ->
                        if (isUserExist) {
                            view?.showUserNotExistDialog()
                        } else {
                            // SMS wins when both options are enabled; if neither is, the user sees
                            // the generic unavailable message, as for an unknown error.
                            if (resetConfirmation.bySms()) {
                                view?.startConfirmationBySms(phoneNumber)
                            } else if (resetConfirmation.byPhoneCall()) {
                                view?.startConfirmationByPhone(phoneNumber)
                            } else {
                                view?.showErrorRes(R.string.service_temporarily_unavailable)
                            }
                        }
                    }
            ))
        } else {
            // A number that fails the local check never reaches the API.
            view?.showErrorRes(R.string.invalid_phone_error)
        }
    }
}

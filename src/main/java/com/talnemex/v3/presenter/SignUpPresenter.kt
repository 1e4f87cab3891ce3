/*
 * Drives a multi-step sign-up screen with four child input presenters (name, email, phone,
 * password). Every text change re-evaluates whether the continue button is enabled. Continuing
 * validates the fields, checks the phone's availability over the network, then switches to EULA
 * acceptance mode. Accepting the EULA calls AuthManager.signUp and, on success, offers the
 * credentials to SmartLock and moves to user confirmation mode. The two mode flags decide what
 * updateViewState renders, and they are read only after the config single resolves.
 */
package com.talnemex.v3.presenter

import android.text.TextUtils
import com.talnemex.api.ApiAuth
import by.a1.common.api.errors.ApiError
import by.a1.common.api.offline.OfflineError
import by.a1.common.api.auth.dtos.UserAvailabilityDto as UserAvailability
import com.talnemex.features.auth.AuthManager
import com.talnemex.lib.R
import com.talnemex.mvp.MvpPresenter
import com.talnemex.mvp.interactors.NoParams
import com.talnemex.mvp.tasks.toTask
import com.talnemex.phoneformat.PhoneFormatHelper
import com.talnemex.utils.ConfigManager
import com.talnemex.utils.PageUtil
import com.talnemex.utils.SentenceWithLinksFactory
import com.talnemex.v3.contract.SignUp
import com.talnemex.v3.interactors.core.SimpleSingleInteractor
import by.a1.common.configs.ConfigItem
import com.talnemex.v3.utils.SmartLock
import com.talnemex.v3.view.helpers.EmailHelper

class SignUpPresenter(predefinedPhone: String?) : MvpPresenter<SignUp.View>(), SignUp.Presenter {
    private val phoneHelper: PhoneFormatHelper = PhoneFormatHelper(applicationContext)
    /**
     * Config is loaded asynchronously, and updateViewState waits on this interactor before
     * rendering any screen because both the EULA sentence and the registration message are built
     * from the config.
     */
    private val configInteractor = SimpleSingleInteractor<ConfigItem, NoParams> { ConfigManager.configAsync.toSingle() }
    /**
     * Emits only the data payload of the availability response; validatePhone caches the result in
     * lastCheckedPhone and lastCheckedPhoneAvailable.
     */
    private val checkUserAvailabilityInteractor = SimpleSingleInteractor<UserAvailability, String> { number -> ApiAuth().checkUserAvailability(number).map { it.data }.toSingle() }

    /**
     * With both flags false, the registration form is shown; showUserConfirmation clears
     * eulaAcceptanceMode when it sets userConfirmationMode, so the shown code never sets both at
     * once.
     */
    private var eulaAcceptanceMode: Boolean = false
    private var userConfirmationMode: Boolean = false

    /**
     * The same listener is shared by all four child presenters, so an edit in any field re-runs
     * updateContinueButton.
     */
    private val onTextChangedListener: TextInputPresenter.OnTextChangedListener = object : TextInputPresenter.OnTextChangedListener {
        override fun onTextChanged() {
            updateContinueButton()
        }
    }

    private val name: TextInputPresenter = bindChildTo(TextInputPresenter(onTextChangedListener)) { signUpView ->
        signUpView.nameView
    }
    private val email: TextInputPresenter = bindChildTo(TextInputPresenter(onTextChangedListener)) { signUpView ->
        signUpView.emailView
    }
    private val phone: PhoneInputPresenter = bindChildTo(PhoneInputPresenter(onTextChangedListener)) { signUpView ->
        signUpView.phoneView
    }
    private val password: TextInputPresenter = bindChildTo(TextInputPresenter(onTextChangedListener)) { signUpView ->
        signUpView.passwordView
    }

    private val smartLock = SmartLock(applicationContext)

    private val minPasswordLength: Int

    /**
     * Holds the last number the server answered for; equal text reuses lastCheckedPhoneAvailable
     * instead of sending a new request.
     */
    private var lastCheckedPhone: String? = null

    private var lastCheckedPhoneAvailable: Boolean = false

    init {
        // A null or empty value leaves the phone field untouched.
        if (!predefinedPhone.isNullOrEmpty()) {
            phone.setText(predefinedPhone)
        }
        // Each field is validated when its editing completes; the phone listener passes false, so
        // a finished availability check never advances to the EULA on its own.
        name.setOnEditCompleteListener(object : TextInputPresenter.OnEditCompleteListener {
            override fun onEditComplete() {
                validateName()
            }
        })
        phone.setOnEditCompleteListener(object : TextInputPresenter.OnEditCompleteListener {
            override fun onEditComplete() {
                validatePhone(false)
            }
        })
        password.setOnEditCompleteListener(object : TextInputPresenter.OnEditCompleteListener {
            override fun onEditComplete() {
                validatePassword()
            }
        })
        email.setOnEditCompleteListener(object : TextInputPresenter.OnEditCompleteListener {
            override fun onEditComplete() {
                validateEmail()
            }
        })

        // Read once from resources; validatePassword compares text length against it and also
        // feeds it to the plural error text.
        minPasswordLength = resources.getInteger(R.integer.password_min_length)

        // This only sets visibility; validateEmail accepts an empty field whether or not it is
        // shown.
        email.setVisible(ConfigManager.getConfig().isRegistrationEmailRequired)
    }

    /**
     * Short-circuit order matters: the phone check runs last, so the network lookup starts only
     * after name, password and email pass.
     */
    override fun continueToEula() {
        // First press with a new number: validatePhone(true) starts the check and returns false.
        // When the server reports the number available, the callback calls continueToEula again.
        // The number now matches lastCheckedPhone, so validatePhone returns true and EULA mode is
        // entered.
        if (validateName() && validatePassword() && validateEmail() && validatePhone(true)) {
            eulaAcceptanceMode = true
            updateViewState()
        }
    }

    override fun acceptEula() {
        val phone = phone.text
        val password = password.text
        val completable = AuthManager.signUp(phone, password, name.text, email.text)
        // The first lambda handles failures and the second runs on success. A 429 or an offline
        // error appears on the phone field, any other ApiError opens the server error dialog, and
        // other failures show nothing here.
        runWhileViewAttached(completable.toTask({
            if (it is ApiError) {
                // 429: too many requests
                if (it.hasStatus(429)) {
                    this@SignUpPresenter.phone.setError(R.string.too_many_tries)
                } else {
                    view?.showServerErrorDialog()
                }
            } else if (it is OfflineError) {
                this@SignUpPresenter.phone.setError(R.string.no_internet_connection)
            }
        }, { showUserConfirmation() }, AuthManager))
    }

    override fun cancelRegistration() {
        // From the plain form, the user leaves at once; past the form (EULA or confirmation),
        // leaving goes through a dialog.
        if (!eulaAcceptanceMode && !userConfirmationMode) {
            backToSignIn()
        } else {
            view?.showCancelRegistrationDialog()
        }
    }

    override fun signInWithEnteredPhone() {
        PageUtil.showSignIn(phone.text)
    }

    override fun backToSignIn() {
        PageUtil.showSignIn()
    }

    override fun resetPassword() {
        PageUtil.showPasswordReset(phone.text)
    }

    override fun onViewAttached() {
        super.onViewAttached()

        // Each attach re-renders the screen for the current mode and restores the button state.
        updateViewState()
        updateContinueButton()
    }

    private fun showUserConfirmation() {
        eulaAcceptanceMode = false
        userConfirmationMode = true
        val phone = phone.text
        val password = password.text

        val single = smartLock.saveCredentials(phone, password, name.text)

        // Both the error path and non-resolution results call updateViewState, which sees
        // userConfirmationMode and opens the confirmation page. On ResolutionRequired the view
        // handles the resolvable, and updateViewState is not called here.
        runWhileViewAttached(single.toTask({
            updateViewState()
        }, { result ->
            if (result is SmartLock.Result.ResolutionRequired) {
                view?.resolveSmartLockException(result.resolvable)
            } else {
                updateViewState()
            }
        }))
    }

    private fun clean() {
        password.clean()
        name.clean()
        phone.clean()
        eulaAcceptanceMode = false
        userConfirmationMode = false
        updateViewState()
    }

    private fun updateViewState() {
        runWhileViewAttached(configInteractor.toTask { config ->
            if (eulaAcceptanceMode) {
                view?.showEulaAcceptance(SentenceWithLinksFactory.getInstance().createSignUpLicenseSentence(config))
            } else {
                if (userConfirmationMode) {
                    // Phone and password are read before clean() wipes them. clean() then calls
                    // updateViewState again, and with both flags false the registration form is
                    // shown.
                    PageUtil.showUserConfirmation(phone.text, password.text, true)
                    clean()
                } else {
                    view?.showUserRegistration(SentenceWithLinksFactory.getInstance().createSignUpFixlineRegistrationMessage(config))
                }
            }
        })
    }

    private fun validatePassword(): Boolean {
        if (password.isEmpty()) {
            password.setError(R.string.empty_password_error)
            return false
        } else {
            // If the minimum were 8, a 5-character password would get an error built from the
            // plural form of symbols for 8.
            if (password.text.length < minPasswordLength) {
                val symbolsText = resources.getQuantityString(R.plurals.symbols, minPasswordLength, minPasswordLength)
                password.setError(resources.getString(R.string.password_should_contains_n_symbols, symbolsText))
                return false
            }
        }
        return true
    }

    private fun validateName(): Boolean {
        if (name.isEmpty()) {
            name.setError(R.string.enter_your_name)
            return false
        }
        return true
    }

    private fun validateEmail(): Boolean {
        // An empty email always passes; only non-empty text is checked with EmailHelper.
        if (email.isNotEmpty()) {
            val email = email.text
            if (!EmailHelper.isValid(email)) {
                this.email.setError(R.string.invalid_email_error)
                return false
            }
        }
        return true
    }

    /**
     * Returns true only when the phone was already checked and is available;
     * otherwise starts an availability check (continuing to EULA afterwards if requested).
     */
    private fun validatePhone(completeAfterValidation: Boolean): Boolean {
        val phone = phone.text
        // A malformed number is rejected without any network request.
        if (phoneHelper.isWrongPhone(phone)) {
            showErrorOnName(R.string.invalid_phone_error)
            return false
        } else if (!TextUtils.equals(phone, lastCheckedPhone)) {
            runWhileViewAttached(checkUserAvailabilityInteractor.toTask(phone, {
                if (it is ApiError && it.hasStatus(429)) {
                    showErrorOnName(R.string.too_many_tries)
                } else if (it is ApiError) {
                    view?.showServerErrorDialog()
                } else if (it is OfflineError) {
                    showErrorOnName(R.string.no_internet_connection)
                }
            }, { userAvailability ->
                lastCheckedPhone = phone
                lastCheckedPhoneAvailable = userAvailability.available
                if (!lastCheckedPhoneAvailable) {
                    showPhoneAlreadyRegistered()
                } else if (completeAfterValidation) {
                    continueToEula()
                }
            }))
            return false
        } else if (!lastCheckedPhoneAvailable) {
            showPhoneAlreadyRegistered()
            return false
        }
        return true
    }

    private fun showErrorOnName(resId: Int) {
        phone.setError(resId)
    }

    private fun showPhoneAlreadyRegistered() {
        view?.showPhoneAlreadyRegistered()
    }

    private fun updateContinueButton() {
        if (isReadyToRegister()) {
            view?.enableContinueButton()
        } else {
            view?.disableContinueButton()
        }
    }

    private fun isReadyToRegister(): Boolean {
        // The button needs only non-empty name and password and a possible phone number; email
        // format, password length and availability are checked when continuing.
        return (!name.isEmpty() && !password.isEmpty() && phone.isPossiblePhone())
    }

}

/*
 * Runs the shared sign-in screen logic: a phone field and a password field, each with its own
 * child presenter, plus sign-in by mobile network token, Smart Lock and a provider URL. When the
 * view attaches, an already authorized user completes at once; otherwise the presenter loads the
 * mobile number, sets up the form and asks Smart Lock for stored credentials. signIn validates
 * both fields, checks the phone with checkUserAvailability, then signs in by password. On success,
 * CompleteAuthorizeStep saves the credentials before onAuthComplete either closes the view or
 * opens the main page.
 */
package com.talnemex.v3.presenter

import android.content.Intent
import com.talnemex.api.ApiAuth
import com.talnemex.api.ApiClient
import by.a1.common.api.errors.ApiError
import com.talnemex.api.ApiUser
import com.talnemex.api.call
import com.talnemex.cache.ProfileCache
import by.a1.common.api.offline.OfflineError
import by.a1.common.users.dtos.MsisdnDataDto as MsisdnData
import com.talnemex.features.auth.AuthManager
import com.talnemex.features.dialog.AlertDialogState
import com.talnemex.lib.R
import com.talnemex.libcommonutils.ThreadUtils
import com.talnemex.mvp.MvpPresenter
import com.talnemex.mvp.tasks.toTask
import com.talnemex.phoneformat.PhoneFormatHelper
import com.talnemex.utils.PageUtil
import com.talnemex.utils.ConfigManager
import com.talnemex.v3.contract.SignInBase
import by.a1.common.api.network.NetworkInfoCache
import com.talnemex.v3.interactors.pages.GetMainPageInteractor
import com.talnemex.v3.items.ProfileItem
import com.talnemex.v3.utils.SmartLock
import rx.Single
import rx.functions.Func1
import toothpick.ktp.KTP

/**
 * Contains common part for signIn by mobile number and usual
 */
open class SignInBasePresenter<TView : SignInBase.View>(private val showMainPageWhenComplete: Boolean = false) : MvpPresenter<TView>(), SignInBase.Presenter {

    /**
     * Last mobile-number data received, kept across view detaches so a reattach reuses it instead
     * of loading it again.
     */
    private var msisdnData: MsisdnData? = null
    /**
     * Cleared only when loading the mobile number fails, so a failed load is not retried on later
     * attaches; a successful load with no data leaves it true.
     */
    private var needLoadMsisdn = true

    protected val phonePresenter: PhoneInputPresenter

    protected val passwordPresenter: TextInputPresenter

    private val getMainPage = GetMainPageInteractor()
    private val phoneHelper: PhoneFormatHelper
    internal val smartLock: SmartLock

    init {
        // Each edit of the phone field refreshes the mobile-number sign-in offer.
        phonePresenter = PhoneInputPresenter(TextInputPresenter.OnTextChangedListener { this.onPhoneTextChanged() })
        passwordPresenter = TextInputPresenter(null)

        smartLock = SmartLock(applicationContext)
        phoneHelper = PhoneFormatHelper(applicationContext)

        // The child presenters get their views from the parent view's phoneView and passwordView.
        bindChildTo(phonePresenter) { phoneView }
        bindChildTo(passwordPresenter) { passwordView }
    }

    protected open fun onPhoneTextChanged() {
        // The offer is shown only when both token and number are non-blank; otherwise an empty
        // string is passed, e.g. a token of "  " hides the offer.
        val msisdnData = msisdnData?.takeIf { !it.token.isNullOrBlank() && !it.msisdn.isNullOrBlank() }

        view?.showMsisdnAuth(
                msisdnData?.msisdn?.let { phoneHelper.format(it) } ?: ""
        )
    }

    override fun signIn() {
        val phone = phonePresenter.text
        val password = passwordPresenter.text

        // Validation stops at the first failing field, so an invalid phone hides any password
        // error.
        if (validatePhone(phone) && validatePassword(password)) {
            authorize(phone, password)
        }
    }

    override fun onViewAttached() {
        super.onViewAttached()

        val tokenAuthenticator = ApiClient.getTokenAuthenticator()

        // An already authorized user skips the form and goes straight to completion.
        if (tokenAuthenticator.isUserAuthorized)
            onAuthComplete()
        else {
            // Cached data is reapplied; otherwise it is loaded only while needLoadMsisdn is still
            // true.
            msisdnData?.let { setMsisdn(it) } ?: run { if (needLoadMsisdn) loadMsisdn() }

            if (resources.getBoolean(R.bool.is_leanback))
                // The network info is reloaded on leanback devices only, and the provider dialog
                // is offered when IPTV is supported and the user is still not authorized once the
                // reload returns.
                runWhileViewAttached(call { KTP.openRootScope().getInstance(NetworkInfoCache::class.java).reload() }
                        .toTask(onSuccess = { networkInfo ->
                            val authenticator = ApiClient.getTokenAuthenticator()
                            if (!authenticator.isUserAuthorized && networkInfo.isIptvSupported == true) {
                                showAuthorizeWithProviderDialog()
                            }
                        })
                )

            val config = ConfigManager.getConfig()
            // Registration and password reset are offered only when their confirmation lists are
            // non-empty.
            val registrationAvailable = !config.registrationConfirmation.none()
            val resetPasswordAvailable = !config.resetConfirmation.none()
            view?.setupVisibility(resetPasswordAvailable, registrationAvailable)

            view?.hideLoading()

            // Stored credentials fill both fields; if Smart Lock needs user interaction, the view
            // resolves it and the result comes back through handleApiErrorResolvingResult.
            runWhileViewAttached(smartLock.getCredentials().toTask(onSuccess = { result: SmartLock.Result<SmartLock.UserCredentials> ->
                when (result) {
                    is SmartLock.Result.ResolutionRequired -> view?.resolveSmartLockException(result.resolvable)
                    is SmartLock.Result.Completed -> {
                        result.data?.let { credentials ->
                            phonePresenter.setText(credentials.phone)
                            passwordPresenter.setText(credentials.password)
                        }
                    }
                }
            })
            )
        }
    }

    fun handleApiErrorResolvingResult(data: Intent) {
        // A null result, such as a cancelled resolution, leaves the fields unchanged.
        val credentials = SmartLock.parseExceptionResolutionResult(data)
        if (credentials != null) {
            phonePresenter.setText(credentials.phone)
            passwordPresenter.setText(credentials.password)
        }
    }

    protected fun validatePhone(phone: String): Boolean {
        // A failing phone also resets the password error to the empty string resource.
        if (!phoneHelper.isPossiblePhone(phone)) {
            showError(R.string.invalid_phone_error, R.string.empty_string)
            return false
        }
        return true
    }

    private fun validatePassword(password: String): Boolean {
        if (password.isEmpty()) {
            showError(R.string.empty_string, R.string.empty_password_error)
            return false
        }
        return true
    }

    private fun showPhoneError(errorId: Int) {
        showError(errorId, R.string.empty_string)
    }

    protected fun showError(phoneErrorId: Int, passwordErrorId: Int) {
        // Errors are set only while a view is attached.
        view?.run {
            phonePresenter.setError(phoneErrorId)
            passwordPresenter.setError(passwordErrorId)
        }
    }

    private fun authorize(phone: String, password: String) {
        // Without an attached view nothing starts, not even the loading indicator.
        val view = view ?: return

        view.showLoading()

        runWhileViewAttached(ApiAuth().checkUserAvailability(phone)
                .toTask(
                        { error ->
                            this@SignInBasePresenter.view?.hideLoading()
                            // Only status 429 and offline errors produce a message; any other
                            // error just hides loading.
                            if (error is ApiError && error.hasStatus(429))
                                showPhoneError(R.string.too_many_tries)
                            else if (error is OfflineError)
                                showPhoneError(R.string.no_internet_connection)
                        },
                        { response ->
                            val userAvailability = response.data
                            // Password sign-in proceeds only when the response reports the phone
                            // as not available; an available phone shows the invalid phone or
                            // password error.
                            if (!userAvailability.available) {
                                completeAuthorize(phone, password)
                            } else {
                                this@SignInBasePresenter.view?.hideLoading()
                                showPhoneError(R.string.invalid_phone_or_password_error)
                            }
                        })
        )
    }

    private fun completeAuthorize(phone: String, password: String) {
        runWhileViewAttached(AuthManager.signInByPassword(phone, password)
                .toTask({ error -> handlePhoneSignInError(error, phone, password) }, CompleteAuthorizeStep(this), AuthManager)
        )
    }

    private fun handlePhoneSignInError(error: Throwable, phone: String, password: String) {
        view?.hideLoading()
        if (error is ApiError) {
            // A not_confirmed error opens the confirmation page on the UI thread; API errors
            // matching none of these cases show nothing.
            if (error.hasError("invalid_credentials"))
                showPhoneError(R.string.invalid_phone_or_password_error)
            else if (error.hasError("not_confirmed"))
                ThreadUtils.runOnUiThread(HandleNotConfirmedRunnable(phone, password))
            else if (error.hasStatus(429))
                showPhoneError(R.string.too_many_tries)
        } else if (error is OfflineError)
            showPhoneError(R.string.no_internet_connection)
    }

    internal fun onAuthComplete() {
        val tokenAuthenticator = ApiClient.getTokenAuthenticator()

        // Authorization is checked again because completion can arrive from several sign-in paths.
        if (tokenAuthenticator.isUserAuthorized) {
            if (showMainPageWhenComplete)
                // A failure to load the main page still closes the view.
                runWhileViewAttached(getMainPage.toTask({ view?.close() }, { view?.showMainPage(it) }))
            else
                view?.close()
        } else
            showPhoneError(R.string.invalid_phone_or_password_error)
    }

    private fun showAuthorizeWithProviderDialog() {
        withView {
            showAuthorizeByProviderDialog(AlertDialogState(
                    title = resources.getString(R.string.sign_in),
                    message = resources.getString(R.string.sign_in_using_provider_message),
                    positiveButtonText = resources.getString(R.string.yes),
                    negativeButtonText = resources.getString(R.string.no),
                    onResult = { answer ->
                        if (answer == AlertDialogState.Result.POSITIVE) {
                            // A positive answer starts provider sign-in; it is bound to the
                            // presenter's life rather than the view's, so it can finish after the
                            // view detaches.
                            view?.showLoading()
                            val authUrl = ConfigManager.getConfig().iptvAuthUrl
                            if (authUrl != null)
                                runWhilePresenterAlive(AuthManager.signInByProviderUrl(authUrl)
                                        .toTask(onComplete = { onAuthComplete() })
                                )
                        }
                    },
                    onDismiss = ProviderDialogCancel
            ))
        }
    }

    protected fun cleanPasswordAndError() {
        view?.run {
            // The phone error is reset along with the password, but the phone text stays.
            passwordPresenter.clean()
            phonePresenter.setError(R.string.empty_string)
        }
    }

    private fun loadMsisdn() {
        val view = this.view ?: return
        view.showLoading()

        // Shows loading until the request ends either way.
        runWhileViewAttached(ApiUser().getMsisdn()
                .toTask(
                        {
                            // A failure stops further automatic loads for this presenter.
                            needLoadMsisdn = false
                            this@SignInBasePresenter.view?.hideLoading()
                        },
                        {
                            val msisdn = it.data
                            // Data is applied only when it carries a number, so a response without
                            // one leaves msisdnData null and allows a reload on the next attach.
                            if (msisdn != null) {
                                if (msisdn.msisdn != null)
                                    setMsisdn(msisdn)
                            }
                            this@SignInBasePresenter.view?.hideLoading()
                        }))
    }

    private fun setMsisdn(msisdn: MsisdnData?) {
        // Stored even when null, which clears any earlier data.
        this.msisdnData = msisdn
        if (msisdn == null) return

        val phoneDisplayValue = msisdn.msisdn
        // A number from the network never overwrites a phone the user has already typed.
        if (!phoneDisplayValue.isNullOrEmpty() && phonePresenter.isEmptyPhone())
            phonePresenter.setPhoneFromExternalSource(phoneDisplayValue)

        // UI updates happen only with an attached view; the stored data is used on the next
        // attach.
        if (view != null) {
            onPhoneTextChanged()
            view?.hideLoading()
        }
    }

    override fun signInMsisdn() {
        val msisdn = msisdnData ?: return

        val phoneDisplayValue = msisdn.msisdn
        val token = msisdn.token
        // Both the number and the token must be non-empty, otherwise the call does nothing.
        if (phoneDisplayValue.isNullOrEmpty() || token.isNullOrEmpty()) return

        view?.showLoading()

        // Kept alive with the presenter; a failure hides the mobile-number offer by passing an
        // empty string.
        runWhilePresenterAlive(AuthManager.signInByMobileNetworkToken(phoneDisplayValue, token)
                .toTask(
                        {
                            view?.showMsisdnAuth("")
                            view?.hideLoading()
                        },
                        { onAuthComplete() }, AuthManager
                )
        )
    }

    /**
     * Returns Unit when no view is attached, so the override's return type stays Unit.
     */
    override fun signInVK() = view?.goToVkSignIn() ?: Unit

    override fun signInFB() = view?.goToFbSignIn() ?: Unit

    /**
     * Saves the entered phone and password together with the profile name and avatar.
     */
    internal class SaveCredentialsMapper(private val step: CompleteAuthorizeStep) : Func1<ProfileItem?, Single<SmartLock.Result<Unit>>> {

        override fun call(profileItem: ProfileItem?): Single<SmartLock.Result<Unit>> {
            // Reads the texts at the moment the profile arrives, not at the time of submission;
            // the avatar URL is requested at 512 by 512.
            return step.presenter.smartLock.saveCredentials(step.presenter.phonePresenter.getText(),
                    step.presenter.passwordPresenter.getText(),
                    profileItem?.name,
                    profileItem?.avatar?.image?.getImageUrl(512, 512))
        }
    }

    internal class AuthCompleteFallback(private val step: CompleteAuthorizeStep) : Function1<Throwable, Unit> {
        override fun invoke(error: Throwable) {
            // Any error from loading the profile or saving credentials is ignored, and the sign-in
            // completes anyway.
            step.presenter.onAuthComplete()
        }
    }

    /**
     * The sign-in went through: the entered credentials are saved with the profile's name and
     * avatar, then the sign-in completes (at once when saving fails).
     */
    internal class CompleteAuthorizeStep(val presenter: SignInBasePresenter<*>) : () -> Unit {
        override fun invoke() {
            // Bound to the view's life, so a detach before the profile loads skips both saving and
            // completion; a reattach still completes through onViewAttached.
            presenter.runWhileViewAttached(ProfileCache.getCurrentProfile()
                    .flatMap(SaveCredentialsMapper(this))
                    .toTask(AuthCompleteFallback(this), { result ->
                        if (result is SmartLock.Result.ResolutionRequired) {
                            // The resolution prompt is shown, but completion runs right after
                            // without waiting for its result.
                            presenter.view?.resolveSmartLockException(result.resolvable)
                        }
                        presenter.onAuthComplete()
                    }))
        }
    }

    /**
     * The account waits for its confirmation: the confirmation page opens with the entered phone
     * and password; no code has gone out yet.
     */
    internal class HandleNotConfirmedRunnable(private val phone: String, private val password: String) : Runnable {
        override fun run() {
            // The third argument is false, and the page gets the phone and password exactly as
            // entered.
            PageUtil.showUserConfirmation(phone, password, false)
        }
    }

    /**
     * Closing the provider dialog without an answer leaves the form as it is.
     */
    internal object ProviderDialogCancel : () -> Unit {
        override fun invoke() {}
    }
}

/*
 * Presenter that drives a social sign-in web page. On attach, it builds an OAuth URL from string
 * resources and the social type and asks the view to show it; with no type, it closes the page
 * instead. The view passes each redirect to handleRedirect, which consumes only those whose
 * authority matches the fixed origin. A success flag on such a redirect sends its code to
 * AuthManager; otherwise the page closes. A child connection presenter forwards connectivity
 * changes to the view.
 */
package com.talnemex.v3.presenter

import android.net.Uri
import com.talnemex.features.auth.AuthManager
import com.talnemex.lib.R
import com.talnemex.mvp.MvpPresenter
import com.talnemex.mvp.tasks.toTask
import com.talnemex.utils.LogTv
import com.talnemex.v3.contract.SocialSignIn
import by.a1.common.api.auth.config.SocialType

class SocialSignInPresenter(private val type: SocialType?) : MvpPresenter<SocialSignIn.View>(), SocialSignIn.Presenter {

    init {
        bindChildNoUi(ConnectionPresenter(
                onRestored = { view?.setHasInternetConnection(true) },
                onDropped = { view?.setHasInternetConnection(false) }
        ))
    }

    companion object {
        /**
         * This origin is sent to the server in the sign-in URL, and redirects are matched against
         * its authority.
         */
        private const val ORIGIN_URL = "https://social.finish.page"

        private const val SOCIAL_AUTH_MESSAGE = "social_auth_message"
        private const val SOCIAL_AUTH_SUCCESS = "social_auth_success"
        private const val SOCIAL_AUTH_CODE = "social_auth_code"

        private const val CLIENT_ID = "rosing_client_id"
        private const val CLIENT_VERSION = "client_version"
        private const val ORIGIN = "origin"

        private const val OAUTH_FAILED = "oauth_failed"
        private const val MISSING_CLIENT_ID_ERROR = "missing_rosing_client_id_param"
    }

    override fun handleRedirect(url: String): Boolean {
        val uri = Uri.parse(url)
        // Only the authority is compared, so scheme and path are ignored; the returned value tells
        // the caller whether the redirect was consumed.
        val success = uri.authority == Uri.parse(ORIGIN_URL).authority
        if (success) {
            val message = uri.getQueryParameter(SOCIAL_AUTH_MESSAGE).orEmpty()
            val code = uri.getQueryParameter(SOCIAL_AUTH_CODE).orEmpty()
            // A missing flag defaults to false and leads to the failure branch.
            val isSuccess = uri.getBooleanQueryParameter(SOCIAL_AUTH_SUCCESS, false)
            LogTv.d(this, "success =", isSuccess, "message =", message, "code =", code)

            if (isSuccess) {
                authorizeByCode(code)
            } else {
                // Only these two messages are logged as errors; any other failure message just
                // closes the page.
                when (message) {
                    OAUTH_FAILED,
                    MISSING_CLIENT_ID_ERROR -> LogTv.e(this, message, "occurred while sign in with", type)
                }
                view?.closePage()
            }
        }
        return success
    }

    override fun onViewAttached() {
        super.onViewAttached()
        if (type != null) view?.showPageByUrl(buildUrl()) else view?.closePage()
    }

    /**
     * Gives the server URL with the oauth path and the type value appended, plus client id, app
     * version and origin query parameters; a null type yields an empty string.
     */
    private fun buildUrl() = type?.let {
        Uri.parse(resources.getString(R.string.server_url)).buildUpon()
                .appendEncodedPath(resources.getString(R.string.oauth_path))
                .appendEncodedPath(type.value)
                .appendQueryParameter(CLIENT_ID, resources.getString(R.string.client_id))
                .appendQueryParameter(CLIENT_VERSION, resources.getString(R.string.app_core_version))
                .appendQueryParameter(ORIGIN, ORIGIN_URL)
                .build().toString()
    }.orEmpty()

    private fun authorizeByCode(code: String) {
        // error action, success action, then the task key
        runWhilePresenterAlive(AuthManager.signInBySocialNetworkCode(type, code).toTask(
                { view?.closePage() },
                { view?.showMainPage() },
                AuthManager
        ))
    }
}

/*
 * Handles a forgot-password tap after the shared 400 ms debounce. It sends an analytics event,
 * then either has the fragment's data send a password or opens the login check screen, aimed at
 * password reset and carrying the current login.
 */
package by.a1.smartphone.screens.auth.signin

import android.os.SystemClock
import android.view.View
import androidx.navigation.fragment.findNavController
import by.a1.common.api.auth.config.AuthConfigItem
import by.a1.smartphone.screens.auth.logincheck.LoginCheckTarget
import com.talnemex.analytics.Analytics
import com.talnemex.analytics.eventForgotPasswordButtonPressed
import kotlin.jvm.internal.Ref

class SignInForgotPasswordClickListener(
    private val shareClickTime: Ref.LongRef,
    private val fragment: SignInFragment
) : View.OnClickListener {

    override fun onClick(it: View?) {
        if (SystemClock.elapsedRealtime() - shareClickTime.element < 400L) {
            return
        }
        shareClickTime.element = SystemClock.elapsedRealtime()
        // The login is read only after the debounce, so a dropped tap reads nothing.
        val login = fragment.data.loginState.value

        // This is sent on every accepted tap, whichever branch follows.
        Analytics.sendEvent(eventForgotPasswordButtonPressed())
        // An IMPLICIT login form skips the check screen and asks for the password straight away.
        if (fragment.authConfig.loginFormType == AuthConfigItem.LoginFormType.IMPLICIT) {
            fragment.data.sendPassword()
        } else {
            fragment.findNavController()
                .navigate(
                    SignInFragmentDirections.actionSignInToLoginCheck(
                        LoginCheckTarget.TARGET_RESET_PASSWORD,
                        login
                    )
                )
        }
    }
}

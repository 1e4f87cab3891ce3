/*
 * Opens the VK social sign-in screen on click, dropping clicks less than 400 ms after the last
 * accepted one in the shared time holder.
 */
package by.a1.smartphone.screens.auth.signin

import android.os.SystemClock
import android.view.View
import androidx.navigation.fragment.findNavController
import by.a1.common.api.auth.config.SocialType
import kotlin.jvm.internal.Ref

class SignInVkClickListener(
    private val shareClickTime: Ref.LongRef,
    private val fragment: SignInFragment
) : View.OnClickListener {

    override fun onClick(it: View?) {
        // The holder may be shared with other listeners, so a recent tap on any of them also
        // blocks this one.
        if (SystemClock.elapsedRealtime() - shareClickTime.element < 400L) {
            return
        }
        shareClickTime.element = SystemClock.elapsedRealtime()
        fragment.findNavController()
            .navigate(SignInFragmentDirections.actionSignInToSocialSignIn(SocialType.VK))
    }
}

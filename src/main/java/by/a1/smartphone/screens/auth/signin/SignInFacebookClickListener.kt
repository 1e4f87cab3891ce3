/*
 * Opens the Facebook social sign-in screen on click, but drops any click that arrives within 400
 * ms of the last accepted one stored in the shared time holder.
 */
package by.a1.smartphone.screens.auth.signin

import android.os.SystemClock
import android.view.View
import androidx.navigation.fragment.findNavController
import by.a1.common.api.auth.config.SocialType
import kotlin.jvm.internal.Ref

class SignInFacebookClickListener(
    private val shareClickTime: Ref.LongRef,
    private val fragment: SignInFragment
) : View.OnClickListener {

    override fun onClick(it: View?) {
        // For example, last accepted at 5000 ms and a tap at 5300 gives 300 < 400, so it is
        // dropped.
        if (SystemClock.elapsedRealtime() - shareClickTime.element < 400L) {
            return
        }
        shareClickTime.element = SystemClock.elapsedRealtime()
        fragment.findNavController()
            .navigate(SignInFragmentDirections.actionSignInToSocialSignIn(SocialType.FACEBOOK))
    }
}

/*
 * Opens the Odnoklassniki social sign-in screen on click, ignoring clicks that come less than 400
 * ms after the last accepted one in the shared time holder.
 */
package by.a1.smartphone.screens.auth.signin

import android.os.SystemClock
import android.view.View
import androidx.navigation.fragment.findNavController
import by.a1.common.api.auth.config.SocialType
import kotlin.jvm.internal.Ref

class SignInOkClickListener(
    private val shareClickTime: Ref.LongRef,
    private val fragment: SignInFragment
) : View.OnClickListener {

    override fun onClick(it: View?) {
        // A tap at 1350 ms after one accepted at 1000 ms gives 350 < 400, so it is ignored.
        if (SystemClock.elapsedRealtime() - shareClickTime.element < 400L) {
            return
        }
        shareClickTime.element = SystemClock.elapsedRealtime()
        fragment.findNavController()
            .navigate(SignInFragmentDirections.actionSignInToSocialSignIn(SocialType.ODNOKLASSNIKI))
    }
}

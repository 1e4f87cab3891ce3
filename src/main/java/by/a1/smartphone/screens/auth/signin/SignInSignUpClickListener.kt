/*
 * Opens the sign-up screen with the current login value on click, unless it comes within 400 ms of
 * the last accepted click.
 */
package by.a1.smartphone.screens.auth.signin

import android.os.SystemClock
import android.view.View
import androidx.navigation.fragment.findNavController
import kotlin.jvm.internal.Ref

class SignInSignUpClickListener(
    private val shareClickTime: Ref.LongRef,
    private val fragment: SignInFragment
) : View.OnClickListener {

    override fun onClick(it: View?) {
        if (SystemClock.elapsedRealtime() - shareClickTime.element < 400L) {
            return
        }
        // Only accepted clicks move the timestamp, so taps every 100 ms still let one through
        // every 400 ms.
        shareClickTime.element = SystemClock.elapsedRealtime()
        val login = fragment.data.loginState.value
        fragment.findNavController()
            .navigate(SignInFragmentDirections.actionSignInToSignUp(login))
    }
}

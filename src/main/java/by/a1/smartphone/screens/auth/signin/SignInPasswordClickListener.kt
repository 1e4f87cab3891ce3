/*
 * Starts password sign-in through the fragment's data with a false argument, after a 400 ms
 * debounce shared through the time holder.
 */
package by.a1.smartphone.screens.auth.signin

import android.os.SystemClock
import android.view.View
import kotlin.jvm.internal.Ref

class SignInPasswordClickListener(
    private val shareClickTime: Ref.LongRef,
    private val fragment: SignInFragment
) : View.OnClickListener {

    override fun onClick(it: View?) {
        if (SystemClock.elapsedRealtime() - shareClickTime.element < 400L) {
            return
        }
        shareClickTime.element = SystemClock.elapsedRealtime()
        fragment.data.signInByPassword(false)
    }
}

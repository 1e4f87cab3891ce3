/*
 * Starts phone-number sign-in through the fragment's data on click, dropping clicks within 400 ms
 * of the last accepted one in the shared holder.
 */
package by.a1.smartphone.screens.auth.signin

import android.os.SystemClock
import android.view.View
import kotlin.jvm.internal.Ref

class SignInMsisdnClickListener(
    private val shareClickTime: Ref.LongRef,
    private val fragment: SignInFragment
) : View.OnClickListener {

    override fun onClick(it: View?) {
        if (SystemClock.elapsedRealtime() - shareClickTime.element < 400L) {
            return
        }
        shareClickTime.element = SystemClock.elapsedRealtime()
        fragment.data.signInByMsisdn()
    }
}

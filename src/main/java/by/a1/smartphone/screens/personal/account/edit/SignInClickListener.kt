/*
 * Navigates along the edit-account sign-in action on a click, debounced by 400 ms of elapsed
 * realtime; if several listeners share one LongRef, their clicks suppress each other.
 */
package by.a1.smartphone.screens.personal.account.edit

import android.os.SystemClock
import android.view.View
import androidx.navigation.fragment.findNavController
import kotlin.jvm.internal.Ref

class SignInClickListener(
	private val shareClickTime: Ref.LongRef,
	private val fragment: EditAccountFragment,
) :
	View.OnClickListener {
	override fun onClick(v: View?) {
		if (SystemClock.elapsedRealtime() - shareClickTime.element < 400L) return
		// Remember the click time to ignore repeated clicks within 400 ms
		shareClickTime.element = SystemClock.elapsedRealtime()
		fragment.findNavController()
			.navigate(EditAccountFragmentDirections.actionSignIn())
	}
}

/*
 * Opens the delete-account description screen on a click, unless less than 400 ms of elapsed
 * realtime have passed since the last accepted click stored in the given LongRef.
 */
package by.a1.smartphone.screens.personal.account.edit

import android.os.SystemClock
import android.view.View
import androidx.navigation.fragment.findNavController
import by.a1.smartphone.NavigationGraphDirections
import kotlin.jvm.internal.Ref

class DeleteAccountDescriptionClickListener(
	private val shareClickTime: Ref.LongRef,
	private val fragment: EditAccountFragment,
) :
	View.OnClickListener {
	override fun onClick(v: View?) {
		// A dropped click leaves the stored time unchanged: with 1000 stored, a click at 1300 (gap
		// 300) is ignored, and one at 1450 navigates and stores 1450.
		if (SystemClock.elapsedRealtime() - shareClickTime.element < 400L) return
		// Remember the click time to ignore repeated clicks within 400 ms
		shareClickTime.element = SystemClock.elapsedRealtime()
		fragment.findNavController()
			.navigate(NavigationGraphDirections.toDeleteAccountDescriptionFragment())
	}
}

/*
 * Calls loadProfileAndAccount on the fragment's data when clicked, ignoring clicks that come less
 * than 400 ms after the last accepted one stored in the LongRef.
 */
package by.a1.smartphone.screens.personal.account.edit

import android.os.SystemClock
import android.view.View
import kotlin.jvm.internal.Ref

class LoadProfileAndAccountClickListener(
	private val shareClickTime: Ref.LongRef,
	private val fragment: EditAccountFragment,
) :
	View.OnClickListener {
	override fun onClick(v: View?) {
		if (SystemClock.elapsedRealtime() - shareClickTime.element < 400L) return
		// Remember the click time to ignore repeated clicks within 400 ms
		shareClickTime.element = SystemClock.elapsedRealtime()
		fragment.data.loadProfileAndAccount()
	}
}

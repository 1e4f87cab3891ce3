/*
 * A function object that always returns the fragment it was built with.
 */
package by.a1.smartphone.screens.personal.account.edit

import androidx.fragment.app.Fragment

class ViewModelOwnerProducer(private val fragment: Fragment) : () -> Fragment {
	override fun invoke(): Fragment {
		return fragment
	}
}

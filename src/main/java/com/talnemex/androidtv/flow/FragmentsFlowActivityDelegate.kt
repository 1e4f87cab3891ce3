/*
 * Shows one fragment at a time in a container, choosing it from each intent's action. The first
 * fragment is committed at once with no back stack entry. Each later intent replaces it and pushes
 * a back stack entry, so back navigation returns to earlier screens. Back presses go first to a
 * fragment that implements CanHandleBack, then to the back stack.
 */
package com.talnemex.androidtv.flow

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

class FragmentsFlowActivityDelegate(
    private val fragmentManager: FragmentManager,
    private val containerId: Int,
    private val createFragment: (String) -> Fragment?
) {
    fun onCreate(intent: Intent) {
        // After recreation the fragment manager has already restored the fragment, so the intent
        // is not routed a second time.
        if (!hasFragment()) {
            onNewIntent(intent)
        }
    }

    fun onNewIntent(intent: Intent) {
        createFragment(intent)?.let { fragment ->
            if (!fragmentManager.isStateSaved) {
                fragmentManager
                    .beginTransaction()
                    .replace(containerId, fragment).let { transaction ->
                        if (hasFragment()) {
                            transaction.addToBackStack(null)
                            transaction.commit()
                        } else {
                            // The first fragment has no back stack entry, so back cannot pop the
                            // container empty.
                            transaction.commitNow()
                        }
                    }
            }
        }
    }

    fun onBackPressed(): Boolean {
        val currentFragment = currentFragment()
        // Returns false when neither the fragment nor the back stack consumed the press, leaving
        // the caller to handle it.
        return (currentFragment as? CanHandleBack)?.handleBackPressed() == true
                || fragmentManager.popBackStackImmediate()
    }

    private fun hasFragment() = currentFragment() != null

    private fun currentFragment() = fragmentManager.findFragmentById(containerId)

    /**
     * A null action is passed as an empty string, and missing extras become an empty Bundle.
     */
    private fun createFragment(intent: Intent): Fragment? = createFragment
        .invoke(intent.action ?: "")
        ?.also { it.arguments = intent.extras ?: Bundle() }
}

/*
 * Intercepts local broadcasts for the given page actions and, when the user is not authorized,
 * redirects them to the sign-in page. The receiver registers itself in the constructor with the
 * value 20, so creating an instance is enough to activate it.
 */
package com.talnemex.utils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

import com.talnemex.api.TokenAuthenticator
import com.talnemex.app.Page

class PageAuthRequirementWall(private val pagesWithAuthRequirement: Set<String>) : BroadcastReceiver() {

    init {
        val filter = IntentFilter()
        for (action in pagesWithAuthRequirement) {
            filter.addAction(action)
        }
        TvLocalBroadcastManager.getInstance().registerReceiver(this, filter, 20)
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        if (isAuthRequiredForPage(intent)) {
            val authenticator = TokenAuthenticator.getInstance()
            if (!authenticator.isUserAuthorized) {
                // Changes the action on the received intent object itself; no new broadcast is
                // sent.
                intent?.action = Page.SIGN_IN
            }
        }
    }

    private fun isAuthRequiredForPage(intent: Intent?): Boolean {
        val action = intent?.action
        return action != null && pagesWithAuthRequirement.contains(action)
    }
}

/*
 * Hosts one fragment at a time in R.id.container, picked by a page key: a launch or new Intent
 * (action plus extras) or a PageViewer showPage call is turned into a fragment by the subclass's
 * createFragment, given the args as its arguments, and swapped into the container. On creation the
 * launch intent is replayed only when no fragment is present, so a fragment restored after
 * recreation is kept.
 */
package com.talnemex.smartphone.features.flow

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.appcompat.app.AppCompatActivity
import com.talnemex.pagemanager.PageManager
import by.a1.smartphone.R

abstract class FlowActivity : AppCompatActivity(), PageManager.PageViewer {
    protected abstract fun createFragment(action: String): Fragment?

    private fun createFragment(action: String, args: Bundle): Fragment? {
        return createFragment(action)?.apply {
            arguments = args
        }
    }

    private fun currentFragment(): Fragment? = supportFragmentManager.findFragmentById(R.id.container)

    private fun hasFragment(): Boolean = currentFragment() != null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.flow_activity)
        if (!hasFragment()){
            onNewIntent(intent)
        }
    }

    override fun onNewIntent(intent: Intent) {
        intent?.apply {
            // A null action becomes an empty page key and missing extras an empty Bundle.
            showPage(action ?: "", extras ?: Bundle())
        }
    }

    override fun showPage(page: String, args: Bundle) {
        val fragment = createFragment(page, args)

        fragment?.apply {
            // After state is saved the request is dropped, not committed.
            if (!supportFragmentManager.isStateSaved){
                val transaction = supportFragmentManager.beginTransaction()
                        .replace(R.id.container, fragment)

                // The first page is committed at once with no back-stack entry; each later page is
                // pushed onto the back stack.
                if (hasFragment()){
                    transaction.addToBackStack(null)
                    transaction.commit()
                } else {
                    transaction.commitNow()
                }
            }
        }
    }
}

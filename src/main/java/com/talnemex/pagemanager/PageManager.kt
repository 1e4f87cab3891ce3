package com.talnemex.pagemanager

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle

import com.talnemex.mvp.AppInstance
import com.talnemex.utils.Log
import com.talnemex.utils.lifecycle.LastStartedActivityLink

/**
 * Opens the older generation's pages by name: each page is registered with the activity that
 * shows it (started with the page as its intent action and the arguments as extras), or as an
 * intent action that another app answers, or as a fragment that the main activity shows.
 */
class PageManager private constructor() {

    /**
     * An activity that shows the pages registered to it in place, instead of being started again.
     */
    interface PageViewer {
        fun showPage(page: String, args: Bundle)
    }

    private class ActivityPage(val activityClass: Class<out Activity>, val intentFlags: Int)

    private val activityPages = HashMap<String, ActivityPage>()
    private val intentActions = HashSet<String>()
    private var mainActivity: Class<out Activity>? = null
    private var fragmentPageRegistry: SupportFragmentPageRegistry? = null

    fun registerMainActivity(activityClass: Class<out Activity>) {
        mainActivity = activityClass
    }

    fun setFragmentPageRegistry(registry: SupportFragmentPageRegistry) {
        fragmentPageRegistry = registry
    }

    @JvmOverloads
    fun registerActivity(page: String, activityClass: Class<out Activity>, defaultIntentFlags: Int = 0) {
        activityPages[page] = ActivityPage(activityClass, defaultIntentFlags)
    }

    fun registerIntentAction(page: String) {
        intentActions.add(page)
    }

    /**
     * The actions of every page that can be opened, for a receiver of page broadcasts.
     */
    fun createIntentFilter(): IntentFilter = IntentFilter().apply {
        (activityPages.keys + intentActions).forEach { addAction(it) }
    }

    /**
     * Opens [page] from the last started activity, or from the application when none is started.
     */
    @JvmOverloads
    fun showPage(page: String?, args: Bundle? = null): Boolean =
        showPage(LastStartedActivityLink.getActivity(), page, args)

    /**
     * Returns false when [page] is registered nowhere or nothing can open it.
     */
    @JvmOverloads
    fun showPage(activity: Activity?, page: String?, args: Bundle? = null): Boolean {
        if (page == null) return false
        val pageArgs = args ?: Bundle()
        val activityPage = activityPages[page]
        val activityClass = activityPage?.activityClass
            ?: mainActivity?.takeIf { fragmentPageRegistry?.hasPage(page) == true }
        if (activity is PageViewer && activity.javaClass == activityClass && !activity.isFinishing) {
            activity.showPage(page, pageArgs)
            return true
        }
        val context: Context = activity ?: AppInstance.get()
        val intent = when {
            activityClass != null -> Intent(context, activityClass).addFlags(activityPage?.intentFlags ?: 0)
            page in intentActions -> Intent()
            else -> {
                Log.w(null) { "no page registered as $page" }
                return false
            }
        }
        intent.setAction(page).putExtras(pageArgs)
        if (activity == null) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        return try {
            context.startActivity(intent)
            true
        } catch (e: ActivityNotFoundException) {
            Log.e(this, e)
            false
        }
    }

    companion object {
        private val instance = PageManager()

        @JvmStatic
        fun getInstance(): PageManager = instance
    }
}

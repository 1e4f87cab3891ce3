package com.talnemex.activity

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import by.a1.common.R
import com.talnemex.app.Page
import com.talnemex.fragment.IPageFragment
import com.talnemex.pagemanager.PageManager
import com.talnemex.pagemanager.SupportFragmentPageRegistry

/**
 * The older phone screens' container: a drawer (`drawer_layout`) beside the content pages, which
 * show in `container` as the fragments that SupportFragmentPageRegistry registers under their page
 * names. The pages come from the intent's action and from PageManager, each with its arguments.
 */
abstract class PageContainerActivity : BaseToolbarActivity(), PageManager.PageViewer {

    private var drawerLayout: DrawerLayout? = null
    private var drawerToggle: ActionBarDrawer? = null
    private var contentPageVisible = true

    val isContentPageVisible: Boolean
        get() = contentPageVisible

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        handleIntent(intent)
    }

    override fun hideDrawer() {
        drawerLayout?.closeDrawers()
    }

    protected fun handleIntent(intent: Intent?) {
        intent?.action?.let { showPageInternal(it, intent.extras ?: Bundle()) }
    }

    override fun showPage(page: String, args: Bundle) = showPageInternal(page, args)

    /**
     * RESUME_MAIN goes back to the first page; every other page is a content page.
     */
    protected open fun showPageInternal(pageAction: String, args: Bundle) {
        drawerLayout?.closeDrawers()
        if (pageAction == Page.RESUME_MAIN) {
            supportFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        } else {
            showContentPage(pageAction, args)
        }
    }

    /**
     * The page replaces the current one, which stays on the back stack unless `clean` is set.
     */
    protected open fun showContentPage(pageAction: String, args: Bundle) {
        val fragment = SupportFragmentPageRegistry.getInstance().createFragment(pageAction, args) ?: return
        val fragmentManager = supportFragmentManager
        val clean = args.getBoolean("clean")
        if (clean) fragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        val transaction = fragmentManager.beginTransaction().replace(R.id.container, fragment, pageAction)
        if (!clean && hasContentPage()) transaction.addToBackStack(pageAction)
        prepareContentPage(fragment, transaction)
        transaction.commit()
        onPageShown()
    }

    protected open fun prepareContentPage(fragment: Fragment, transaction: FragmentTransaction) {
    }

    protected open fun onPageShown() {
    }

    fun hasContentPage(): Boolean = supportFragmentManager.findFragmentById(R.id.container) != null

    protected fun showMainIfNotExists() {
        if (!hasContentPage()) showContentPage(Page.LOAD_AND_SHOW_MAIN, Bundle())
    }

    fun setContentPageVisible(visible: Boolean) {
        contentPageVisible = visible
        val page = supportFragmentManager.findFragmentById(R.id.container) ?: return
        supportFragmentManager.beginTransaction().apply { if (visible) show(page) else hide(page) }.commit()
    }

    /**
     * The page's title is the screen's; a page with a back button shows it in place of the drawer's.
     */
    open fun onPageResumed(pageFragment: IPageFragment?) {
        pageFragment?.title?.let { title = it }
        drawerToggle?.isDrawerIndicatorEnabled = pageFragment?.isBackButtonVisible != true
    }

    override fun onToolbarInitialized(toolbar: Toolbar) {
        super.onToolbarInitialized(toolbar)
        val drawer = findViewById<DrawerLayout>(R.id.drawer_layout) ?: return
        drawerToggle?.let { drawer.removeDrawerListener(it) }
        drawerLayout = drawer
        drawerToggle = createDrawerToggle(drawer, toolbar).also {
            drawer.addDrawerListener(it)
            it.syncState()
        }
    }

    protected open fun createDrawerToggle(drawer: DrawerLayout, toolbar: Toolbar): ActionBarDrawer =
        ActionBarDrawer(this, drawer, toolbar)

    fun lockDrawer() {
        drawerLayout?.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
    }

    fun unlockDrawer() {
        drawerLayout?.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)
    }
}

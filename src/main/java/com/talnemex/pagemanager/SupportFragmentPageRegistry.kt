package com.talnemex.pagemanager

import android.os.Bundle

import androidx.fragment.app.Fragment

/**
 * The fragments that show pages inside an activity, by page name.
 */
class SupportFragmentPageRegistry private constructor() {
    private val fragments = HashMap<String, Class<out Fragment>>()

    fun registerFragment(page: String, fragmentClass: Class<out Fragment>) {
        fragments[page] = fragmentClass
    }

    fun hasPage(page: String): Boolean = page in fragments

    /**
     * A new fragment of the class registered for [page] with [args], or null if none is.
     */
    fun createFragment(page: String, args: Bundle?): Fragment? =
        fragments[page]?.getDeclaredConstructor()?.newInstance()?.apply { arguments = args }

    companion object {
        private val instance = SupportFragmentPageRegistry()

        @JvmStatic
        fun getInstance(): SupportFragmentPageRegistry = instance
    }
}

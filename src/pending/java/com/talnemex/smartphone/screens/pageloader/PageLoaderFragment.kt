/*
 * Hosts a screen that, once its view lifecycle is created, logs its arguments when debug logging
 * is on and then closes itself through the router as an error. The companion builds the navigation
 * options used to open it.
 */
package com.talnemex.smartphone.screens.pageloader

import androidx.navigation.NavOptions
import com.talnemex.smartphone.databinding.FragmentPageLoaderBinding
import com.talnemex.smartphone.screens.base.MvvmDiFragment
import com.talnemex.utils.DebugLog
import com.talnemex.utils.Log
import resources.Animations
import resources.Ids
import sharedresources.SharedAnimations
import viewmodel.PageLoaderViewModel

class PageLoaderFragment : MvvmDiFragment<FragmentPageLoaderBinding, PageLoaderViewModel>(FragmentPageLoaderBinding::inflate, PageLoaderViewModel::class, { _, _ ->  PageLoaderViewModel() }) {

    override val isInsetsEnabled: Boolean
        get() = false

    override fun onViewLifecycleCreated() {
        super.onViewLifecycleCreated()
        // The check means the argument string is only built when debug logging is enabled.
        if (DebugLog.isDebugEnabled()) {
            DebugLog.debug(Log.tag(), "PageLoaderFragment arguments ${argument}")
        }
        // The screen closes itself right after the base setup in super and does no other work.
        router.closeByError()
    }

    companion object {
        /**
         * In setPopUpTo, true makes the pop inclusive and false means the popped entries' state is
         * not saved.
         */
        fun navOptions(): NavOptions {
            return NavOptions.Builder()
                .b(SharedAnimations.ic_launcher_background)
                .c(Animations.exit_from_page)
                .e(Animations.destination_id)
                .f(Animations.enter_to_page)
                // Pops the loader itself off the back stack
                .setPopUpTo(Ids.page_loader, true, false)
                .build()
        }
    }
}

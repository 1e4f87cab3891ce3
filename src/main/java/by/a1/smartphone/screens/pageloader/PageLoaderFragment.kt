/*
 * Shows a transient fragment that sends the user to the router's start page as soon as its view
 * lifecycle is created, logging its arguments first when a logger is active. Its createNavOptions
 * builds animated options that pop the loader destination itself when moving on, so it does not
 * stay in the back stack.
 */
package by.a1.smartphone.screens.pageloader

import androidx.navigation.NavOptions
import by.a1.smartphone.R
import by.a1.smartphone.databinding.FragmentPageLoaderBinding
import by.a1.smartphone.screens.base.MvvmDiFragment
import com.talnemex.utils.Log
import com.talnemex.utils.LogTv

class PageLoaderFragment : MvvmDiFragment<FragmentPageLoaderBinding, PageLoaderViewModel>(
    FragmentPageLoaderBinding::inflate,
    PageLoaderViewModel::class,
    createViewModel = { _, _ -> PageLoaderViewModel() }
) {
    override val useStatusBarPadding: Boolean
        get() = false

    override fun onViewLifecycleCreated() {
        super.onViewLifecycleCreated()

        // Checking for active loggers first avoids building the argument string when nothing would
        // record it.
        if (LogTv.hasActiveLoggers()) {
            LogTv.d(Log.createTag(), "PageLoaderFragment arguments $arguments")
        }

        router.navigateToStartPage()
    }

    companion object {
        fun createNavOptions(): NavOptions {
            return NavOptions.Builder()
                .setEnterAnim(androidx.navigation.ui.R.anim.nav_default_enter_anim)
                .setExitAnim(R.anim.nav_default_exit_anim)
                .setPopEnterAnim(R.anim.nav_default_pop_enter_anim)
                .setPopExitAnim(R.anim.nav_default_pop_exit_anim)
                .apply {
                    // Inclusive popping removes destinationPageLoader as well, so pressing back
                    // cannot return to this loader, which would redirect straight away again.
                    setPopUpTo(R.id.destinationPageLoader, true)
                }
                .build()
        }
    }
}

/*
 * Runs a screen-sharing onboarding flow as a pager that only moves through the previous and next
 * buttons or D-pad left and right, with tab indicators kept in sync by a `TabLayoutMediator`.
 * After each move, the buttons are dimmed to 0.5 at the first and last page and the continue
 * button text is updated. Continue opens either the language screen or the main page, depending on
 * a boolean resource. Setup happens in `onInitializationFinished`, with the pager attached before
 * the listeners.
 */
package com.talnemex.androidtv.fragment.onboarding

import android.os.Bundle
import android.view.KeyEvent
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import ac.BoolRes
import ac.LayoutRes
import ac.StringRes
import cc.ActivityScreenSharingOnboardingBinding
import com.google.android.material.tabs.TabLayoutMediator
import com.talnemex.app.AppConstants
import com.talnemex.core.ActivityViewModel
import com.talnemex.core.MvvmBaseActivity
import com.talnemex.mvvm.base.ActivityBindingDelegate
import com.talnemex.mvvm.base.ActivityEvents
import kotlin.LazyThreadSafetyMode

class ScreenSharingOnboardingActivity : MvvmBaseActivity<ActivityScreenSharingOnboardingBinding, ActivityViewModel, ActivityEvents>() {

    /**
     * Created on first access through `pageAdapter`, with no thread synchronization.
     */
    private val adapterPageIndicator by lazy(LazyThreadSafetyMode.NONE) { OnboardingPageAdapter() }

    private fun setupPager() = with(binding) {
        pager.adapter = pageAdapter
        // Swiping is off, so the page changes only through the button handlers.
        pager.isUserInputEnabled = false
        pager.offscreenPageLimit = 2
        TabLayoutMediator(tabLayout, pager) { tab, _ ->
            tab.view.isFocusable = false
            tab.apply {
                setCustomView(LayoutRes.pageIndicatorTab)
                customView?.rootView?.setPadding(16, 0, 16, 0)
            }
        }.attach()
    }

    private fun setupClickListeners() = with(binding) {
        previousButton.setOnClickListener {
            // The alpha checks below read the selected tab after the move; with 3 pages, going
            // back from page 1 lands on 0 and dims previous.
            pager.setCurrentItem(tabLayout.selectedTabPosition - 1, true)
            previousButton.alpha = if (tabLayout.selectedTabPosition == 0) 0.5f else 1.0f
            nextButton.alpha = if (tabLayout.selectedTabPosition == pageAdapter.itemCount - 1) 0.5f else 1.0f
            // Leaving the last page restores the default continue text.
            continueButton.text = getString(StringRes.continueButtonText)
        }
        nextButton.setOnClickListener {
            pager.setCurrentItem(tabLayout.selectedTabPosition + 1, true)
            previousButton.alpha = if (tabLayout.selectedTabPosition == 0) 0.5f else 1.0f
            nextButton.alpha = if (tabLayout.selectedTabPosition == pageAdapter.itemCount - 1) 0.5f else 1.0f
            // With 3 pages, moving from page 1 to 2 dims next and switches continue to the
            // last-page text.
            if (tabLayout.selectedTabPosition == pageAdapter.itemCount - 1) {
                continueButton.text = getString(StringRes.continueButtonLastPageText)
            }
        }
        continueButton.setOnClickListener {
            // The destination after onboarding is chosen by this boolean resource.
            if (resources.getBoolean(BoolRes.openLanguageAfterOnboarding)) {
                openScreen(AppConstants.LANGUAGE)
            } else {
                router.openMainPage()
            }
        }
    }

    // Consume up/down D-pad presses so focus stays on the button
    private fun setupKeyListener() = binding.continueButton.setOnKeyListener { _, _, event ->
        event.action == KeyEvent.ACTION_DOWN && (event.keyCode == KeyEvent.KEYCODE_DPAD_UP || event.keyCode == KeyEvent.KEYCODE_DPAD_DOWN)
    }

    override fun onInitializationFinished(savedInstanceState: Bundle?) {
        super.onInitializationFinished(savedInstanceState)

        setupPager()
        setupKeyListener()
        setupClickListeners()

        // The pager starts on page 0, so previous starts dimmed; next keeps its layout alpha.
        binding.previousButton.alpha = 0.5f
        binding.continueButton.requestFocus()
    }

    /**
     * Left and right run the button handlers and consume the event; a null event falls through to
     * the default handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?) = when (event?.keyCode) {
        KeyEvent.KEYCODE_DPAD_LEFT -> {
            binding.previousButton.callOnClick()
            true
        }
        KeyEvent.KEYCODE_DPAD_RIGHT -> {
            binding.nextButton.callOnClick()
            true
        }
        else -> super.onKeyDown(keyCode, event)
    }

    private val pageAdapter get() = adapterPageIndicator

    /**
     * The layout is inflated by the delegate from the activity's own inflater.
     */
    override val binding by ActivityBindingDelegate { activity: AppCompatActivity ->
        ActivityScreenSharingOnboardingBinding.inflate(activity.layoutInflater)
    }

    override val viewModel by viewModels<ActivityViewModel>()

}

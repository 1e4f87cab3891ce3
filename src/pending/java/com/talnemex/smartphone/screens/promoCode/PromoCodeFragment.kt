/*
 * Builds the screen for entering a promo code: the presenter gets the code passed in the fragment
 * arguments, and the view inflates the layout, makes the toolbar act as Back, and hands the input
 * field, activate button, progress bar and an activity-bound router to PromoCodePageView.
 */
package com.talnemex.smartphone.screens.promoCode

import android.support.design.widget.TextInputLayout
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.Toolbar
import android.widget.Button
import com.talnemex.mvp.MvpFragmentBase
import com.talnemex.mvp.inflater.RootViewInflater
import com.talnemex.smartphone.R
import com.talnemex.v3.navigation.RouterImpl
import com.talnemex.v3.presenter.PromoCodePagePresenter
import com.talnemex.v3.view.PromoCodePageView
import com.talnemex.widgets.AppCompatProgressBar

class PromoCodeFragment : MvpFragmentBase<PromoCodePagePresenter, PromoCodePageView>() {
    override fun createMvpPresenter(): PromoCodePagePresenter {
        // If there are no arguments or no "code" entry, the presenter starts with an empty string,
        // not null.
        val code = arguments?.getString("code") ?: ""
        return PromoCodePagePresenter(code)
    }

    override fun createMvpView(inflater: RootViewInflater, activity: FragmentActivity): PromoCodePageView {
        val view = inflater.inflateRootView(R.layout.activity_promo)
        // The toolbar's navigation icon goes through the activity's back handling, so it behaves
        // the same as the system Back button.
        view.findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            activity.onBackPressed()
        }
        return PromoCodePageView(
            view.findViewById<TextInputLayout>(R.id.promoCode),
            view.findViewById<Button>(R.id.activatePromo),
            view.findViewById<AppCompatProgressBar>(R.id.progress),
            RouterImpl(activity)
        )
    }
}

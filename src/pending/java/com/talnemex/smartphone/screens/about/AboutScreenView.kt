/*
 * Builds the about screen from one root view inflated at construction and wires its controls. The
 * toolbar's navigation button closes the host activity, and three text links pass taps to the
 * bound presenter. The presenter calls showAppInfo and showNoInternetConnectionDialog to push data
 * and errors back. Every lookup goes through that root view, so the layout must contain each id
 * used here.
 */
package com.talnemex.smartphone.screens.about

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import android.view.View
import android.widget.TextView
import com.talnemex.features.about.AppInfo
import com.talnemex.mvp.MvpView
import com.talnemex.mvp.inflater.RootViewInflater
import by.a1.smartphone.R
import com.talnemex.v3.navigation.Router

class AboutScreenView(
        inflater: RootViewInflater,
        val router: Router,
        private val activity: Activity
) : MvpView<AboutScreenPresenter>() {
    /**
     * Inflated once; the toolbar and every later findViewById resolve inside this root view.
     */
    private val view: View = inflater.inflateRootView(R.layout.activity_about_screen)
    private val toolbar: Toolbar = view.findViewById(R.id.toolbarNoAppActionBar)

    init {
        toolbar.setNavigationOnClickListener {
            // Repeated taps on navigation could otherwise call finish while the activity is
            // already finishing.
            if (!activity.isFinishing) {
                activity.finish()
            }
        }

        // Taps before a presenter is bound do nothing, because presenter is null then.
        view.findViewById<TextView>(R.id.goToPrivacyPolicy).setOnClickListener { presenter?.goToPrivacyPolicy() }
        view.findViewById<TextView>(R.id.goToUserAgreement).setOnClickListener { presenter?.goToUserAgreement() }
        view.findViewById<TextView>(R.id.goToWebVersion).setOnClickListener { presenter?.goToWebVersion() }
    }

    /**
     * Views are looked up again on each call, and version and build are formatted into their
     * string resources, so each appears with its label text.
     */
    fun showAppInfo(info: AppInfo) {
        view.findViewById<TextView>(R.id.name).text = info.name
        view.findViewById<TextView>(R.id.version).text = resources.getString(R.string.version_only, info.version)
        view.findViewById<TextView>(R.id.build).text = resources.getString(R.string.build_only, info.build)
        view.findViewById<TextView>(R.id.copyright).text = info.copyright
    }

    /**
     * The activity is the dialog's context.
     */
    fun showNoInternetConnectionDialog() {
        // OK has no listener, so it only dismisses the dialog.
        AlertDialog.Builder(activity)
                .setTitle(R.string.no_internet_connection)
                .setMessage(R.string.check_your_internet_connection)
                .setPositiveButton(android.R.string.ok, null)
                .show()
    }
}

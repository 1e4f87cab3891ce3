/*
 * Lets the user choose the app language from LocaleSwitchHelper's acceptable locale tags in a
 * single-choice dialog. Choosing a language other than the current one saves it, shows a toast,
 * and restarts the app one second later. The chosen row is read from the dialog's ListView at
 * confirm time, so the locales list and the titles list must stay index-aligned.
 */
package com.talnemex.prefs

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.preference.DialogPreference
import androidx.appcompat.app.AlertDialog
import android.util.AttributeSet
import android.widget.ListView
import android.widget.Toast

import by.a1.commonUtils.RestartHelper
import com.talnemex.smartphone.R
import com.talnemex.switchlocale.LocaleSwitchHelper
import com.talnemex.utils.LogTv
import com.talnemex.utils.lifecycle.LastStartedActivityLink

import java.util.Locale

public class PreferenceSelectLanguage(context: Context, attrs: AttributeSet) : DialogPreference(context, attrs) {

    private val TAG = "PreferenceSelectLanguage"

    override fun showDialog(state: Bundle?) {
        // Nothing is shown when no acceptable locales are returned.
        // Tags without a display language get no title, so they are left out to keep indices aligned.
        val locales = LocaleSwitchHelper.getAcceptableLocales(context)
            ?.filter { Locale(it).let { locale -> locale.getDisplayLanguage(locale) }.isNotEmpty() }
        if (locales != null) {
            // Each tag becomes its language name in that language, with the first letter
            // upper-cased. For example, "english" becomes "English".
            val localesTitles = locales
                    .map { Locale(it) }
                    .map { it.getDisplayLanguage(it) }
                    .filter { !it.isNullOrEmpty() }
                    .map { it.substring(0, 1).uppercase() + it.substring(1) }
            val currentLocale = context.resources.configuration.locale.language
            // A current language that is not in the list gives -1, which is raised to 0, so the
            // first entry is preselected.
            val selectedIndex = locales.indexOf(currentLocale).coerceAtLeast(0)
            // Captured by the show listener and read in the confirm handler.
            var listView: ListView? = null

            val dialog = AlertDialog.Builder(context)
                    .setTitle(R.string.select_language)
                    .setSingleChoiceItems(localesTitles.toTypedArray(), selectedIndex) { _, _ -> }
                    .setNegativeButton(android.R.string.cancel, null)
                    .setPositiveButton(R.string.choose, object : DialogInterface.OnClickListener {
                        override fun onClick(di: DialogInterface, i: Int) {
                            // The size check keeps the index within the locales list.
                            if (listView != null && listView!!.checkedItemPosition < locales.size) {
                                val selectedLocale = locales[listView!!.checkedItemPosition]
                                // Picking the language already in use does nothing, so no restart
                                // happens.
                                if (currentLocale != selectedLocale) {
                                    LogTv.d(TAG, "selected locale ", selectedLocale)
                                    LocaleSwitchHelper.saveUserLanguage(selectedLocale, context)
                                    // restart entire app
                                    val view = LastStartedActivityLink.getActivity()!!.window.decorView
                                    Toast.makeText(context, R.string.app_will_be_restarted, Toast.LENGTH_SHORT).show()
                                    // The restart is posted with a 1000 ms delay on the last
                                    // started activity's view. The language has already been saved
                                    // by then.
                                    view.postDelayed({ RestartHelper.restartApp(context) }, 1000)
                                }
                            }
                        }
                    }).create()

            // the list view is only available once the dialog is shown
            dialog.setOnShowListener { listView = dialog.listView }
            dialog.show()
        }
    }
}

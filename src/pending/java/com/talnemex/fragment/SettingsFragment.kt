/*
 * Builds the settings screen from the preferences XML, hiding the language entry when no
 * acceptable locales are configured and the find-my-remote entry until a cached device reports
 * remote support. The background-playing switch is changed only in code: switching it off stores
 * false at once, while switching it on asks the hosting SettingsActivity for overlay permission,
 * and only onOverlayPermissionGranted stores true and checks it.
 */
package com.talnemex.fragment

import android.content.Context
import android.os.Bundle
import android.preference.PreferenceFragment
import android.preference.TwoStatePreference
import com.talnemex.activity.SettingsActivity
import com.talnemex.cache.DevicesCache
import com.talnemex.kotlin.extensions.rx.subscribeBy
import by.a1.commonUtils.PreferenceUtil
import com.talnemex.libcommonutils.ThreadUtils
import com.talnemex.smartphone.R

class SettingsFragment : PreferenceFragment(), SettingsActivity.OverlayPermissionCallback {

    private var backgroundPlaying: TwoStatePreference? = null

    private fun hideFindMyRemotePreferenceIfNeeded() {
        activity?.apply {
            val findMyRemote = findPreference(resources.getString(R.string.find_my_remote))
            if (findMyRemote != null) {
                preferenceScreen.removePreference(findMyRemote)

                // Put the preference back only if one of the user's devices supports the remote
                DevicesCache.get().subscribeBy(onNext = {
                    val hasRemoteSupported = it?.data?.any { device -> device.device.remote_supported } ?: false
                    if (hasRemoteSupported) {
                        // The entry is put back through the UI thread, so the device list callback
                        // is never relied on to run there.
                        ThreadUtils.postOnUiThread { preferenceScreen.addPreference(findMyRemote) }
                    }
                })
            }
        }
    }

    private fun hideLanguagePreferenceIfNeeded() {
        activity?.apply {
            val selectLanguage = findPreference(resources.getString(R.string.select_language))
            if (!hasAcceptableLocales(this)) {
                preferenceScreen.removePreference(selectLanguage)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        addPreferencesFromResource(R.xml.preferences)

        hideLanguagePreferenceIfNeeded()
        hideFindMyRemotePreferenceIfNeeded()

        // The nullable cast leaves backgroundPlaying null when the XML has no such entry, and the
        // let blocks below then do nothing.
        backgroundPlaying = findPreference(activity.resources.getString(R.string.background_playing)) as TwoStatePreference?
        backgroundPlaying?.let {
            it.isChecked = PreferenceUtil.getBool(BACKGROUND_PLAYING, false)
            it.setOnPreferenceChangeListener { _, _ ->
                if (it.isChecked) {
                    PreferenceUtil.putBool(BACKGROUND_PLAYING, false)
                    it.isChecked = false
                } else {
                    (activity as? SettingsActivity)?.requestOverlayPermission(this)
                }
                // Returning false stops the framework from toggling the switch itself, so its
                // state changes only through the assignments in this listener and in
                // onOverlayPermissionGranted.
                false
            }
        }
    }

    override fun onOverlayPermissionGranted() {
        backgroundPlaying?.let {
            PreferenceUtil.putBool(BACKGROUND_PLAYING, true)
            it.isChecked = true
        }
    }

    companion object {

        /**
         * An empty array gives null rather than an empty list, so hasAcceptableLocales is false in
         * that case.
         */
        fun getAcceptableLocales(context: Context): List<String>? =
                context.resources.getStringArray(R.array.acceptable_locales)?.takeIf { it.isNotEmpty() }?.toList()

        fun hasAcceptableLocales(context: Context) = getAcceptableLocales(context) != null

        const val BACKGROUND_PLAYING = "background_playing"
    }
}

/*
 * Picks a locale for a Context from string resources and one saved preference, then wraps the
 * Context in a configuration that uses that locale. The activity and application base classes call
 * wrapContextWithLocaleIfNeeded from attachBaseContext. It asks getLocaleToOverride, which
 * combines the saved user tag, the acceptable-locales array, the default locale and a replacement
 * map, and changeLocale applies the result. saveUserLanguage writes the tag that getUserLocaleTag
 * reads, so a saved choice takes effect the next time a Context is wrapped.
 */
package com.talnemex.switchlocale

import android.content.Context
import android.content.SharedPreferences
import android.content.res.Configuration
import android.os.Build
import android.os.LocaleList
import com.talnemex.kotlin.extensions.utils.createLocaleFromTag
import com.talnemex.kotlin.extensions.utils.localeToTag
import java.util.Locale
import kotlin.jvm.JvmStatic

object LocaleSwitchHelper {
    /**
     * Captured once when the object is first used, before any Locale.setDefault call here, so
     * later lookups still fall back to the locale the process started with rather than an earlier
     * override.
     */
    private val initialSystemLocale = Locale.getDefault()

    @JvmStatic
    fun wrapContextWithLocaleIfNeeded(context: Context): Context =
        context.let {
            val localeToOverride = getLocaleToOverride(it)
            // A null result returns the Context unwrapped and leaves the process default locale
            // untouched.
            if (localeToOverride != null) {
                changeLocale(it, localeToOverride)
            } else {
                it
            }
        }

    @JvmStatic
    fun saveUserLanguage(value: String, context: Context) {
        // The preference key is itself a string resource, the same one getUserLocaleTag reads.
        context.getString(R.string.switch_language).let {
            setPreferenceString(it, value, context)
        }
    }

    /**
     * True only when the acceptable_locales array has at least one entry.
     */
    fun hasAcceptableLocales(context: Context): Boolean = getAcceptableLocales(context) != null

    fun getAcceptableLocales(context: Context): List<String>? =
        context.resources.getStringArray(R.array.acceptable_locales)
            .takeIf { it.isNotEmpty() }
            ?.toList()

    private fun changeLocale(context: Context, newLocale: Locale): Context {
        // The process-wide default changes as well as the returned Context, so Locale.getDefault()
        // reflects the choice after this call.
        Locale.setDefault(newLocale)
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            val configuration = Configuration()
            configuration.setLocale(newLocale)
            val localeList = LocaleList(newLocale)
            // On API 24+ the default LocaleList is replaced too, with a single-entry list.
            LocaleList.setDefault(localeList)
            configuration.setLocales(localeList)
            context.createConfigurationContext(configuration)
        } else {
            val configuration = Configuration()
            configuration.setLocale(newLocale)
            context.createConfigurationContext(configuration)
        }
    }

    private fun getLocaleToOverride(context: Context): Locale? {
        val defaultLocaleTag = context.getString(R.string.default_locale)
        val userLocaleTag = getUserLocaleTag(context)
        // The default and saved tags are added only when the resource array is non-empty, so an
        // empty array keeps the set empty, which accepts every tag.
        val acceptedLocales =
            context.resources.getStringArray(R.array.acceptable_locales)
                .toMutableSet()
                .apply {
                    if (isNotEmpty()) {
                        addAll(
                            listOf(
                                defaultLocaleTag,
                                userLocaleTag
                            ).filter { it.isNotBlank() }
                        )
                    }
                }

        // The saved tag is requested only when restrictions exist; otherwise, or when nothing is
        // saved, the initial system locale's tag is used. A non-blank saved tag was added to the
        // set above, so it passes the check below unless the replacement map rewrites it.
        val requestedLocale = (if (userLocaleTag.isNotEmpty() && acceptedLocales.isNotEmpty())
            userLocaleTag
        else
            null
                )
            ?: initialSystemLocale.localeToTag()

        return requestedLocale
            .let {
                // A tag with no entry in the replacement map passes through unchanged.
                buildLanguagesReplaceMap(context)
                    .takeIf { it.isNotEmpty() }
                    ?.let { map ->
                        map[it] ?: it
                    }
                    ?: requestedLocale
            }
            .takeIf {
                // Example: with accepted {"en-US"} a requested "en" passes because "en-US"
                // contains it, while "fr" fails and falls to default_locale, or to null when that
                // is empty.
                it.isAccepted(acceptedLocales)
            }?.let {
                createLocaleFromTag(it)
            }
            ?: defaultLocaleTag.takeIf { it.isNotEmpty() }
                ?.let { createLocaleFromTag(it) }
    }

    // An empty set accepts every language; otherwise some accepted entry has to contain it.
    private fun String.isAccepted(acceptedLanguages: Set<String>): Boolean =
        acceptedLanguages.takeIf { it.isNotEmpty() }?.let { accepted ->
            accepted.any { it.contains(this) }
        } ?: true

    /**
     * Pairs replace_language_from with replace_language_to by index; extra entries in the longer
     * array are dropped and a repeated source tag keeps its last target.
     */
    private fun buildLanguagesReplaceMap(context: Context): Map<String, String> =
        context.resources.getStringArray(R.array.replace_language_from)
            .zip(context.resources.getStringArray(R.array.replace_language_to))
            .toMap()

    fun getUserLocaleTag(context: Context): String =
        getPreferenceString(context, context.resources.getString(R.string.switch_language))

    @Suppress("SameParameterValue")
    private fun getPreferenceString(
        context: Context,
        name: String,
        defaultValue: String = ""
    ): String =
        try {
            // A ClassCastException, from a non-string value stored under the key, is treated like
            // a missing value.
            getSharedPreferences(context).getString(name, defaultValue)
        } catch (e: ClassCastException) {
            null
        } ?: defaultValue

    private fun setPreferenceString(name: String, value: String, context: Context) {
        getSharedPreferences(context).edit().run {
            // An empty key removes the entry instead of storing a value; commit writes
            // synchronously and its result is ignored.
            if (name.isEmpty()) {
                remove(name)
            } else {
                putString(name, value)
            }
        }.commit()
    }

    /**
     * The file name matches the one the framework uses for default shared preferences.
     */
    private fun getSharedPreferences(context: Context): SharedPreferences =
        context.getSharedPreferences(context.packageName + "_preferences", Context.MODE_PRIVATE)
}

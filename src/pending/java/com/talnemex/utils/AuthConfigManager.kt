/*
 * Supplies the app's authentication settings: a snapshot read from a file in the data directory
 * when the object is first used, replaced later by a config from the auth config request or, on
 * the other branch, one built from the general config plus boolean and string resources. getConfig
 * keeps the first loaded g_2 in cachedConfig and hands it out again on later calls, while
 * getCurrentConfig synchronously returns whichever AuthConfigItem was stored last. Only results of
 * the auth config request are written back to the file; items built by buildAuthConfig replace
 * currentConfig in memory but are never persisted.
 */
package com.talnemex.utils

import base.App
import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.talnemex.api.Api
import com.talnemex.app.TvApplication
import com.talnemex.connectivity.ConnectionManager
import com.talnemex.v3.items.AuthConfigItem
import by.a1.common.configs.ConfigItem
import dh.g_2
import files.FileUtils
import java.io.File
import res.R
import storage.SerializationUtils

object AuthConfigManager {
    /**
     * Filled from the cached file during object initialization, so getCurrentConfig has a value
     * before any load runs; AuthConfigItem.EMPTY is the default handed to deserialize.
     */
    private var currentConfig: AuthConfigItem = readCachedConfig()
    /**
     * Assigned only in getConfig and never cleared, so the first loaded g_2 is reused for the life
     * of the process.
     */
    private var cachedConfig: g_2<AuthConfigItem>? = null

    private fun buildAuthConfig(config: ConfigItem): AuthConfigItem =
        AuthConfigItem(
            formType = if (App.instance.resources.getBoolean(R.bool.use_implicit_login_form)) {
                AuthConfigItem.LoginFormType.IMPLICIT
            } else {
                AuthConfigItem.LoginFormType.EXPLICIT
            },
            phoneConfirmation = when {
                config.phoneAuth.confirmByCall -> AuthConfigItem.PhoneConfirmationType.CALL
                config.phoneAuth.confirmBySms -> AuthConfigItem.PhoneConfirmationType.SMS
                else -> AuthConfigItem.PhoneConfirmationType.NONE
            },
            phoneLength = config.phoneAuth.phoneFormat,
            emailConfirmation = AuthConfigItem.EmailConfirmationType.NONE,
            resendConfirmationAttempts = AuthConfigItem.DEFAULT_RESEND_ATTEMPTS,
            resendConfirmationTimeoutSec = AuthConfigItem.DEFAULT_RESEND_TIMEOUT_SEC,
            passwordResetAvailable = true,
            gsmCheaterNote = App.instance.applicationContext.getString(R.string.gsm_cheater_note),
            allowDeleteExtraDevices = false,
            isInstagramEnabled = false,
            socialProviders = config.socialTypes,
            loginType = if (App.instance.resources.getBoolean(R.bool.phone_auth_enabled)) {
                AuthConfigItem.AuthType.PHONE
            } else {
                AuthConfigItem.AuthType.NONE
            },
            registrationType = if (App.instance.resources.getBoolean(R.bool.phone_auth_enabled) &&
                !config.phoneAuth.registrationDisabled
            ) {
                AuthConfigItem.AuthType.PHONE
            } else {
                AuthConfigItem.AuthType.NONE
            },
            supportPhoneLabel = formatSupportPhone(),
            seoTitle = config.seoTitle,
            seoDescription = config.seoDescription,
            completeRegistrationButtonEn = "",
            completeRegistrationButtonRu = "",
            registerMessageEn = "",
            registerMessageRu = ConfigTextResolver.getInstance().resolve(config)
                ?.getText(App.instance.applicationContext) ?: "",
            authMessageEn = "",
            authMessageRu = "",
            seoLogo = config.seoLogo
        )

    /**
     * Turns the phone_region resource into a dialing prefix, e.g. region "US" gives country code 1
     * and the label "+1"; an unknown region yields 0 from PhoneNumberUtil, giving "+0".
     */
    private fun formatSupportPhone(): String =
        PhoneNumberUtil.getInstance()
            .getCountryCodeForRegion(App.instance.resources.getString(R.string.phone_region))
            .let { "+$it" }

    /**
     * The first call builds the chain through loadConfig, applies b() and stores the result; every
     * later call skips loading and returns that stored value.
     */
    fun getConfig(): g_2<AuthConfigItem> =
        cachedConfig ?: loadConfig()
            .b()
            .also { cachedConfig = it }

    // Falls back to values derived from the general config when the auth config request fails
    private fun loadConfig(): g_2<AuthConfigItem> {
        // A successful response is converted with the app resources, then stored both as
        // currentConfig and in the cache file.
        val loadLocalConfig = Api().getAuthConfig().x(5)
            .r {
                AuthConfigItem.fromDto(it, TvApplication.instance.resources).also { config ->
                    currentConfig = config
                    writeCachedConfig(config)
                }
            }
        // Errors from the general config are logged and replaced by ConfigItem.EMPTY, so the
        // fallback still builds an item, with empty social types and SEO values.
        val configTemp: g_2<ConfigItem> = ConfigManager.getConfig()
            .N0()
            .w { error ->
                Log.d(this, error)
                ConfigItem.EMPTY
            }

        // Everything starts from ConnectionManager.waitUntilOnline(); the fallback branch sets
        // currentConfig but never calls writeCachedConfig.
        return ConnectionManager.waitUntilOnline().c(loadLocalConfig.u(configTemp.r {
            buildAuthConfig(it).also { config -> currentConfig = config }
        }))
    }

    fun getCurrentConfig(): AuthConfigItem = currentConfig

    private fun readCachedConfig(): AuthConfigItem =
        SerializationUtils.deserialize(getConfigFile(), AuthConfigItem.EMPTY)

    /**
     * A failed write is only logged; currentConfig was set before this call, so the new values
     * stay in memory for the session.
     */
    private fun writeCachedConfig(config: AuthConfigItem) {
        val configFile = getConfigFile()
        try {
            SerializationUtils.serialize(configFile, config)
        } catch (e: Throwable) {
            Log.d(this, e)
        }
    }

    /**
     * Reading and writing use this same "configData" file.
     */
    private fun getConfigFile() = File(FileUtils.getDataDir(TvApplication.instance), "configData")
}

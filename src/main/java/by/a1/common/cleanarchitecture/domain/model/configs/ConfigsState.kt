/*
 * Bundles the optional configuration items into one immutable snapshot, with each one null when
 * absent. It also works out from the auth config whether a login form is present.
 */
package by.a1.common.cleanarchitecture.domain.model.configs

import by.a1.common.cleanarchitecture.domain.model.configs.android.AndroidConfigItem
import by.a1.common.configs.android.tv.AndroidTvConfigItem
import by.a1.common.cleanarchitecture.domain.model.configs.auth.AuthConfigItem
import by.a1.common.api.auth.config.AuthConfigItem.LoginFormType
import by.a1.common.cleanarchitecture.domain.model.configs.generic.GenericConfigItem
import by.a1.common.cleanarchitecture.domain.model.configs.layout.LayoutConfigItem
import by.a1.common.cleanarchitecture.domain.model.configs.novpaiddeviceslist.NoVPaidDevicesListConfigItem
import by.a1.common.cleanarchitecture.domain.model.configs.servergenerated.ServerGeneratedConfigItem

/**
 * Any field may be null, so a partly loaded state is still valid. layoutConfigs keeps a null list
 * and an empty list as two separate cases.
 */
data class ConfigsState(
    val genericConfig: GenericConfigItem?,
    val serverGeneratedConfig: ServerGeneratedConfigItem?,
    val authConfig: AuthConfigItem?,

    val androidConfig: AndroidConfigItem?,
    val androidTvConfig: AndroidTvConfigItem?,

    val noVPaidDevicesListConfig: NoVPaidDevicesListConfigItem?,

    val layoutConfigs : List<LayoutConfigItem>?
) {
    /**
     * Recomputed on each read. It is false when authConfig, its loginForm or the type is null, or
     * when the type is NONE. Any other type gives true.
     */
    val hasAuthLoginForm: Boolean
        get() = authConfig?.loginForm?.loginFormType != null &&
                authConfig?.loginForm?.loginFormType != LoginFormType.NONE
}

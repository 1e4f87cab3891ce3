package by.a1.common

import by.a1.common.cleanarchitecture.domain.usecase.DeviceInfoUseCase
import by.a1.common.cleanarchitecture.domain.usecase.configs.ConfigUseCase
import by.a1.common.context.SpbPixelManager
import toothpick.Scope

/**
 * The work that starts with the application once every module is installed: the device token is
 * refreshed, and the remote configs that the screens read are loaded (ConfigUseCase refuses reads
 * before they are); the tracking pixels start with the next foreground.
 */
internal suspend fun startBackgroundWork(scope: Scope) {
    scope.getInstance(DeviceInfoUseCase::class.java).refreshTokenAsync()
    scope.getInstance(ConfigUseCase::class.java).refreshAllConfigs()
    SpbPixelManager.bind()
}

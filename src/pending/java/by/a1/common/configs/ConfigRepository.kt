package by.a1.common.configs

import toothpick.ktp.KTP

private const val CONFIG_COUNTS = 6

/**
 * Looked up from the Toothpick root scope on first access, then reused.
 */
val globalConfig: ConfigRepository by lazy {
    KTP.openRootScope().getInstance(ConfigRepository::class.java)
}

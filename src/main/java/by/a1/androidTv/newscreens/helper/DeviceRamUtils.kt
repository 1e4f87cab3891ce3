package by.a1.androidTv.newscreens.helper

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf

/**
 * Composition local telling whether the device is treated as low on RAM.
 */
val LocalLowRamDevice: ProvidableCompositionLocal<Boolean> = staticCompositionLocalOf { isLowRamDevice() }

/**
 * Reports whether the device is treated as low on RAM; currently always false.
 */
fun isLowRamDevice(): Boolean = false

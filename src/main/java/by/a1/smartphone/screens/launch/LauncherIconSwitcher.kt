/*
 * Switches between two launcher aliases, Default and NewYear, each named by a suffix under the
 * package name, depending on whether the theme is NEW_YEAR. apply enables one alias and disables
 * the other through the package manager. updateTaskIcon makes the current task in the recents
 * screen show the matching alias's label and icon. Both methods build the alias name the same way,
 * so their suffix strings must stay in agreement. Failures are logged and swallowed, never thrown
 * to the caller.
 */
package by.a1.smartphone.screens.launch

import android.app.Activity
import android.app.ActivityManager
import android.content.ComponentName
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.util.Log
import androidx.core.graphics.drawable.toBitmap
import by.a1.common.configs.SpecialEventTheme

object LauncherIconSwitcher {
    fun updateTaskIcon(activity: Activity, theme: SpecialEventTheme?) {
        // Any theme other than NEW_YEAR, including null, selects the Default alias.
        val aliasSuffix = if (theme == SpecialEventTheme.NEW_YEAR) "NewYear" else "Default"
        try {
            val component = ComponentName(
                activity.packageName,
                "${activity.packageName}.launcher.$aliasSuffix",
            )
            val label = activity.applicationInfo.loadLabel(activity.packageManager).toString()
            // MATCH_DISABLED_COMPONENTS lets this lookup succeed even while apply has disabled the
            // alias.
            val iconRes = activity.packageManager.getActivityInfo(
                component,
                PackageManager.MATCH_DISABLED_COMPONENTS,
            ).icon
            // API 33 and up uses the builder with an icon resource id. API 28 to 32 uses the
            // resource-id constructor, with 0 as the primary color. Older versions need a Bitmap
            // instead.
            val taskDescription = when {
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ->
                    ActivityManager.TaskDescription.Builder()
                        .setLabel(label)
                        .setIcon(iconRes)
                        .build()
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ->
                    ActivityManager.TaskDescription(label, iconRes, 0)
                else -> {
                    // 48dp square bitmap of the alias icon
                    val size = (48 * activity.resources.displayMetrics.density).toInt().coerceAtLeast(1)
                    val icon = activity.packageManager.getActivityIcon(component)
                        .toBitmap(size, size)
                    ActivityManager.TaskDescription(label, icon)
                }
            }
            activity.setTaskDescription(taskDescription)
        } catch (e: Exception) {
            Log.e("LauncherIconSwitcher", "Unable to update recent task icon", e)
        }
    }

    fun apply(context: Context, theme: SpecialEventTheme?) {
        val packageManager = context.packageManager
        val defaultAlias = ComponentName(
            context.packageName,
            "${context.packageName}.launcher.Default",
        )
        val newYearAlias = ComponentName(
            context.packageName,
            "${context.packageName}.launcher.NewYear",
        )
        val isNewYear = theme == SpecialEventTheme.NEW_YEAR
        val enabledAlias = if (isNewYear) newYearAlias else defaultAlias
        val disabledAlias = if (isNewYear) defaultAlias else newYearAlias

        try {
            // Keeps only the aliases whose effective state differs from their target. For example,
            // with NEW_YEAR and both aliases in the default state, Default reads as enabled and
            // NewYear as disabled, so both entries stay in the list.
            val requiredStates = listOf(
                enabledAlias to PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                disabledAlias to PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
            ).filter { (component, requiredState) ->
                // In the default state only the Default alias counts as enabled
                val currentState = packageManager.getComponentEnabledSetting(component).let { state ->
                    if (state == PackageManager.COMPONENT_ENABLED_STATE_DEFAULT) {
                        if (component == defaultAlias) PackageManager.COMPONENT_ENABLED_STATE_ENABLED
                        else PackageManager.COMPONENT_ENABLED_STATE_DISABLED
                    } else state
                }
                currentState != requiredState
            }
            // An already correct setup returns here without writing to the package manager.
            if (requiredStates.isEmpty()) return

            // API 33 and up applies both changes in one batched call, while older versions set
            // each component separately; DONT_KILL_APP keeps the running process alive during the
            // change.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                val states = requiredStates.map { (component, state) ->
                    PackageManager.ComponentEnabledSetting(
                        component,
                        state,
                        PackageManager.DONT_KILL_APP,
                    )
                }
                packageManager.setComponentEnabledSettings(states)
            } else {
                requiredStates.forEach { (component, state) ->
                    packageManager.setComponentEnabledSetting(
                        component,
                        state,
                        PackageManager.DONT_KILL_APP,
                    )
                }
            }
        } catch (e: Exception) {
            Log.e("LauncherIconSwitcher", "Unable to update launcher icon", e)
        }
    }
}

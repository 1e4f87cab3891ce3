/*
 * Navigation helpers: one checks for a previous back stack entry, the other navigates up.
 */
package by.a1.smartphone.screens.base

import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController

fun Fragment.canGoBack() = findNavController().previousBackStackEntry != null

fun Fragment.goBack() {
    findNavController().navigateUp()
}

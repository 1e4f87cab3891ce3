/*
 * Pads a page's start edge by the collapsed menu width, so its content begins past that menu.
 */
package by.a1.androidTv.screens.main.navigation

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import by.a1.androidTv.screens.main.menuCollapsedWidth

@Composable
fun Modifier.navigationPageModifier() = this.padding(start = menuCollapsedWidth)

/*
 * An empty ViewModel for the page loader screen, holding no state.
 */
package by.a1.smartphone.screens.pageloader

import androidx.lifecycle.ViewModel

class PageLoaderViewModel : ViewModel()

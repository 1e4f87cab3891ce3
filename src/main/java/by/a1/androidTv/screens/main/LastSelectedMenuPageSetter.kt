/*
 * Adapts the view model's setLastSelectedMenuPageID into a plain two-argument function, forwarding
 * the page id and selected flag unchanged.
 */
package by.a1.androidTv.screens.main

import by.a1.androidTv.screens.main.viewmodels.NewMainAndroidTvViewModel

class LastSelectedMenuPageSetter(
    private val viewModel: NewMainAndroidTvViewModel
) : (String, Boolean) -> Unit {
    override fun invoke(pageId: String, selected: Boolean) {
        viewModel.setLastSelectedMenuPageID(pageId, selected)
    }
}

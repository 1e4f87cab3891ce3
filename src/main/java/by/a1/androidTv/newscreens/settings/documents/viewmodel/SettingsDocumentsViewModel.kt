/*
 * Builds the fixed entries shown on the settings documents screen, pairing each drawable with a
 * label read from the application's string resources.
 */
package by.a1.androidTv.newscreens.settings.documents.viewmodel

import android.content.res.Resources
import androidx.lifecycle.ViewModel
import by.a1.androidTv.R
import by.a1.androidTv.newscreens.settings.documents.data.SettingsDocumentsItemData
import by.a1.common.TvApplication

class SettingsDocumentsViewModel : ViewModel() {

    /**
     * Resources come from the application singleton, so TvApplication.instance must already be set
     * when this view model is constructed.
     */
    private val tvApplication: TvApplication = TvApplication.instance
    private val resources: Resources = tvApplication.resources

    /**
     * Returns a new list on every call, with ids 1 to 5 in display order; labels are looked up at
     * call time.
     */
    fun createItems(): List<SettingsDocumentsItemData> = listOf(
        SettingsDocumentsItemData(
            id = 1,
            img = R.drawable.n0,
            text = resources.getString(R.string.Y2),
        ),
        SettingsDocumentsItemData(
            id = 2,
            img = R.drawable.l0,
            text = resources.getString(R.string.K1),
        ),
        SettingsDocumentsItemData(
            id = 3,
            img = R.drawable.k0,
            text = resources.getString(R.string.A1),
        ),
        SettingsDocumentsItemData(
            id = 4,
            img = R.drawable.m0,
            text = resources.getString(R.string.K2),
        ),
        SettingsDocumentsItemData(
            id = 5,
            img = R.drawable.i0,
            text = resources.getString(R.string.w2),
        )
    )
}

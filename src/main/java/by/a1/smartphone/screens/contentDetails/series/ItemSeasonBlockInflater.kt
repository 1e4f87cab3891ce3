/*
 * Inflates the season block binding and passes the inflater, parent and attachToRoot straight
 * through, so it fits wherever a three-argument inflate function is expected.
 */
package by.a1.smartphone.screens.contentDetails.series

import android.view.LayoutInflater
import android.view.ViewGroup
import by.a1.smartphone.databinding.ItemSeasonBlockBinding

internal object ItemSeasonBlockInflater : (LayoutInflater, ViewGroup?, Boolean) -> ItemSeasonBlockBinding {
    override fun invoke(inflater: LayoutInflater, viewGroup: ViewGroup?, attachToRoot: Boolean) =
        ItemSeasonBlockBinding.inflate(inflater, viewGroup, attachToRoot)
}

/*
 * Builds person list items and routes a click on a person to the person screen.
 */
package com.talnemex.smartphone.screens.contentDetails

import android.view.View
import com.talnemex.difflist.DiffItem
import com.talnemex.smartphone.screens.applyGridItemWidth
import com.talnemex.smartphone.screens.contentDetails.holders.PersonViewHolder
import com.talnemex.smartphone.screens.persons.CardsArgs
import databinding.ItemPersonBinding
import resources.IdRes
import resources.ItemSize

/**
 * The Unit key carries no data, so every view gets the same setup.
 */
private class PersonItemFactory(
    private val fragment: VodContentDetailsFragment,
) : (Unit, View) -> DiffItem {

    override fun invoke(key: Unit, view: View): DiffItem {
        // The grid width is applied before binding, so the holder sees the sized view.
        view.applyGridItemWidth(ItemSize.PERSON)
        return PersonViewHolder(ItemPersonBinding.bind(view)) {
            // Only the clicked person's id is passed on, as a bundle.
            fragment.router.navigate(IdRes.personFragment, CardsArgs(it.id).toBundle())
        }
    }
}

/*
 * Builds the diff-list item for SubpagesList blocks. Each call binds the view with
 * SubpagesBlockBinding and gives the SubpagesViewHolder a newly created horizontal cards adapter.
 */
package com.talnemex.smartphone.screens

import android.view.View
import by.a1.common.features.blocks.SubpagesList
import com.talnemex.difflist.DiffItem
import com.talnemex.difflist.DiffAdapterFactory
import by.a1.smartphone.screens.main.Router
import com.talnemex.smartphone.screens.navigation.SubpagesViewHolder
import databinding.SubpagesBlockBinding

/**
 * The router and builder callback are used only to create that nested adapter, and unlike the
 * card-collection holders no click handler is passed here.
 */
internal class GridSubpagesRegistrar(
    private val router: Router,
    private val alsoRegisterToHorizontalAdapter: (DiffAdapterFactory.Builder<Unit>) -> Unit
) : (Unit, View) -> DiffItem<SubpagesList> {
    override fun invoke(initData: Unit, view: View): DiffItem<SubpagesList> {
        val binding = SubpagesBlockBinding.bind(view)
        return SubpagesViewHolder(
            binding,
            adapter = createHorizontalCardsAdapter(router = router, alsoRegisterToHorizontalAdapter = alsoRegisterToHorizontalAdapter)
        )
    }
}

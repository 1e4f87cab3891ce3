/*
 * Renders the filter groups as a lazy list inside a ConstraintLayout scope and tells the caller
 * when the constraint helpers change. Each group's expanded flag lives in a saveable map from
 * group id to Boolean, and that map is rebuilt with every group collapsed when
 * fragment.groupFiltersList changes. Linked groups and plain groups go to different fragment
 * render functions, each given click, clear and expand handlers bound to that group.
 */
package com.talnemex.smartphone.features.filters.dialog

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.Saver
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.unit.Dp
import androidx.constraintlayout.compose.ConstraintLayoutScope
import resources.Dimens

internal class FiltersScreenConstraintContent(
    private val scope: ConstraintLayoutScope,
    private val onHelpersChanged: () -> Unit,
    private val fragment: FiltersDialogFragment,
    private val fabHeightDp: MutableState<Dp>
) {
    @Composable
    operator fun invoke() = with(scope) {
        // Captured before the reset, so the check after the list can tell whether this pass
        // changed the helpers.
        val hashBefore = scope.helpersHashCode
        // Clears the scope so the refs below are declared afresh on every recomposition.
        scope.reset()

        val (ref) = createRefs()

        // Restore traced: "a:true,b:false" gives {a=true, b=false}, and an empty string gives an
        // empty map because blank pieces are filtered out; save turns a null map into null.
        val hash =
            rememberSaveable(
                fragment.groupFiltersList,
                stateSaver = Saver<Map<String, Boolean>?, String>(
                    // Saved as "id:expanded" pairs joined by commas
                    save = { map -> map?.map { (key, value) -> "$key:$value" }?.joinToString(",") },
                    restore = { saved ->
                        saved.split(",")
                            .filter { it.isNotEmpty() }
                            .map { it.split(":") }
                            .map { it[0] to (it[1] == "true") }
                            .toMap()
                    }
                )
            ) {
                // Each group starts collapsed; a null group list gives a null map, and the lookups
                // below then fall back to false.
                mutableStateOf(fragment.groupFiltersList?.associate { it.id to false })
            }
        val marginSmall = dimensionResource(Dimens.marginSmall)
        val marginDefault = dimensionResource(Dimens.marginDefault)
        LazyColumn(
            modifier = Modifier
                .constrainAs(ref, FiltersScreenConstraints)
                .fillMaxWidth()
        ) {
            // Keying rows by group id keeps each row's composition state with its group when the
            // order changes.
            items(fragment.filtersItem.groupFilters, key = { it.id }) { id ->
                val group = fragment.filtersItem.getGroup(id)
                if (fragment.filtersItem.isLinked(group)) {
                    // Linked groups use the grouped body, which takes no marginSmall.
                    fragment.invokeOptionsGroupedGroupBody(
                        group,
                        hash.value?.get(group.id) ?: false,
                        OptionClickLinked(fragment, group),
                        ClearSelectionLinked(fragment, group),
                        ExpandLinked(hash, group)
                    )
                } else {
                    fragment.invokeOptionsGroupBody(
                        group,
                        hash.value?.get(group.id) ?: false,
                        marginSmall,
                        OptionClickPlain(fragment, group),
                        ClearSelectionPlain(fragment, group),
                        ExpandPlain(hash, group)
                    )
                }
                // Puts marginDefault of space after every group, including the last.
                Spacer(modifier = Modifier.height(marginDefault))
            }
            // The trailing item exists only while isFiltersChanged is true, and it is sized from
            // marginDefault and the shared fabHeightDp state.
            if (fragment.isFiltersChanged) {
                item { BottomSpacer(marginDefault, fabHeightDp) }
            }
        }
        // The callback fires only when the helpers hash differs from the value taken before the
        // reset.
        if (scope.helpersHashCode != hashBefore) onHelpersChanged()
    }
}

/*
 * Shows a full-screen Compose dialog for editing a collection's filter selection. The fragment
 * keeps the edited copy in filtersItem and snapshots of the last applied lists in quickFilters and
 * groupFilters. filtersChanged compares the two, and that drives the apply button and the close
 * confirmation. While started, each edit of filtersItem is streamed through snapshotFlow to the
 * parent's filter controller, and the returned count is shown in the top bar. Applying pushes the
 * item to the controller, takes fresh snapshots and dismisses; closing with unsaved edits first
 * asks through an alert dialog.
 */
package com.talnemex.smartphone.features.filters.dialog

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.FabPosition
import androidx.compose.material.FloatingActionButton
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.material.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.google.android.material.composethemeadapter.MdcTheme
import com.talnemex.common.content.filters.dto.FilterOption
import com.talnemex.common.content.filters.items.CollectionFilter
import com.talnemex.common.content.filters.items.CollectionFiltersItem
import com.talnemex.common.dialog.AlertDialogState
import com.talnemex.common.dialog.ScreenDialogsHolder
import com.talnemex.common.utils.Resource
import filters.CollectionFiltersHost
import java.io.Serializable
import res.R

/**
 * Dialog fragment that gets its starting item from arguments and reaches its host only through the
 * FilterDialogParent cast made in onCreate.
 */
class FiltersDialogFragment : AppCompatDialogFragment() {

    // Item being edited in the dialog.
    private var filtersItem by mutableStateOf(CollectionFiltersItem())

    // Lists of the last applied state, compared against the edited item.
    private var quickFilters by mutableStateOf<List<CollectionFilter.Quick>?>(null)
    private var groupFilters by mutableStateOf<List<CollectionFilter.OptionsGroup>?>(null)
    /**
     * True when either list of the edited item differs, by list equality, from the snapshot taken
     * in onCreate or at the last apply. Each edit that replaces filtersItem re-evaluates it, and
     * that toggles the FAB.
     */
    private val filtersChanged by derivedStateOf {
        quickFilters != filtersItem.quickFilters || groupFilters != filtersItem.groupFilters
    }

    /**
     * Null when the parent fragment does not implement FilterDialogParent; then applying, count
     * streaming and clearing the dialog result all do nothing.
     */
    private var parent: FilterDialogParent? = null

    /**
     * Overwritten by every value collected from the controller in onCreate; the top bar reads it
     * to show a count or a spinner.
     */
    private var pendingResult by mutableStateOf<Resource<Int>>(Resource.of(null))

    /**
     * Assigned in onCreate, so onTryClose must not run before then.
     */
    private lateinit var dialogsHolder: ScreenDialogsHolder

    @Composable
    private fun FiltersScreen() {
        // True for a success that carries a non-null count or for a loading state. Error results
        // and empty successes leave the title blank.
        val displayResult by remember {
            derivedStateOf {
                (pendingResult as? Resource.Success)?.data != null || pendingResult is Resource.Loading
            }
        }
        // Measured height of the apply FAB, used as bottom list padding so the last group is not
        // hidden under the centered button. It starts at 0.dp and nothing resets it when the FAB
        // fades out.
        var fabHeightDp by remember { mutableStateOf(0.dp) }
        Scaffold(
            topBar = {
                TopAppBar(
                    title = {
                        if (displayResult) {
                            // While displayResult is true, a null count can only mean Loading, so
                            // the spinner is shown.
                            val count = (pendingResult as? Resource.Success)?.data
                            if (count != null) {
                                Text(text = count.toString())
                            } else {
                                CircularProgressIndicator(
                                    modifier = Modifier.size(20.dp),
                                    strokeWidth = 2.dp,
                                )
                            }
                        }
                    },
                    navigationIcon = {
                        IconButton(onClick = { onTryClose() }) {
                            // Closing goes through onTryClose, which may show a confirmation
                            // instead of dismissing.
                            Icon(Icons.Filled.Close, contentDescription = null)
                        }
                    },
                    actions = {
                        IconButton(onClick = {
                            filtersItem = CollectionFiltersItem(quickFilters.orEmpty(), groupFilters.orEmpty())
                        }) {
                            // Icon of the reset action. Its click discards edits by building a new
                            // item from the last applied lists, and orEmpty turns an unset
                            // snapshot into an empty list.
                            Icon(Icons.Filled.Refresh, contentDescription = null)
                        }
                    },
                    backgroundColor = Color.Transparent,
                    elevation = 0.dp,
                )
            },
            floatingActionButton = {
                AnimatedVisibility(
                    visible = filtersChanged,
                    enter = fadeIn(tween(300)),
                    exit = fadeOut(tween(300)),
                ) {
                    // The density is captured here so the pixel height reported in the positioning
                    // callback can be turned into dp.
                    val density = LocalDensity.current
                    FloatingActionButton(
                        onClick = { applyFilters() },
                        modifier = Modifier.onGloballyPositioned {
                            // For example, a height of 168 px at density 3 gives 56.dp of bottom
                            // padding.
                            fabHeightDp = with(density) { it.size.height.toDp() }
                        },
                    ) {
                        Icon(Icons.Filled.Check, contentDescription = null)
                    }
                }
            },
            floatingActionButtonPosition = FabPosition.Center,
            content = { paddingValues ->
                ConstraintLayout(
                    modifier = Modifier
                        .padding(paddingValues)
                        .fillMaxSize()
                        .padding(top = 8.dp),
                ) {
                    // Collapse state keyed by group name, so groups sharing a name collapse
                    // together; a missing key means expanded. It is remembered inside the
                    // composition and is lost when the composition is disposed.
                    var hiddenBodies by remember { mutableStateOf(emptyMap<String, Boolean>()) }
                    LazyColumn(
                        modifier = Modifier.fillMaxSize(),
                        contentPadding = PaddingValues(bottom = fabHeightDp),
                    ) {
                        // Items have no key, so per-item state follows position. Each row replaces
                        // filtersItem through selectOption or clearSelection, which also triggers
                        // the controller stream.
                        items(filtersItem.groupFilters) { group ->
                            val hidden = hiddenBodies[group.name] ?: false
                            // Both branches get identical callbacks and differ only in how options
                            // are laid out.
                            if (group.isGrouped) {
                                OptionsGroupedGroupBody(
                                    group = group,
                                    hiddenBody = hidden,
                                    onOptionSelected = { option ->
                                        filtersItem = filtersItem.selectOption(group, option)
                                    },
                                    onClearSelectionClick = {
                                        filtersItem = filtersItem.clearSelection(group)
                                    },
                                    onHideBodyClick = {
                                        hiddenBodies = hiddenBodies + (group.name to !hidden)
                                    },
                                )
                            } else {
                                OptionsGroupBody(
                                    group = group,
                                    hiddenBody = hidden,
                                    onOptionSelected = { option ->
                                        filtersItem = filtersItem.selectOption(group, option)
                                    },
                                    onClearSelectionClick = {
                                        filtersItem = filtersItem.clearSelection(group)
                                    },
                                    onHideBodyClick = {
                                        hiddenBodies = hiddenBodies + (group.name to !hidden)
                                    },
                                )
                            }
                        }
                    }
                }
            },
        )
    }

    /**
     * Header whose whole rounded row toggles collapse; a separate button clears the group's
     * selection.
     */
    @Composable
    private fun GroupHeader(
        group: CollectionFilter.OptionsGroup,
        hiddenBody: Boolean,
        onArrowClick: () -> Unit,
        onClearSelectionClick: () -> Unit,
    ) {
        Row(
            modifier = Modifier
                .padding(start = 16.dp, end = 16.dp, bottom = 4.dp)
                .fillMaxWidth()
                .clip(RoundedCornerShape(25))
                .clickable { onArrowClick() },
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                text = group.name,
                modifier = Modifier.padding(horizontal = 8.dp, vertical = 10.dp),
                style = MaterialTheme.typography.subtitle1.copy(fontWeight = FontWeight.Bold),
            )
            // The arrow sits at 0 degrees when collapsed and 180 when expanded, and turns over 300
            // ms whenever hiddenBody flips.
            val arrowRotation by
            animateFloatAsState(targetValue = if (hiddenBody) 0f else 180f, animationSpec = tween(300))

            Row(verticalAlignment = Alignment.CenterVertically) {
                // Shown only when the group has a selection. For example, three selected options
                // show "3" with a clear icon.
                AnimatedVisibility(visible = group.selectedOptions.isNotEmpty()) {
                    TextButton(onClick = onClearSelectionClick) {
                        Text(text = group.selectedOptions.size.toString())
                        Icon(Icons.Filled.Clear, contentDescription = null)
                    }
                }
                Image(
                    imageVector = Icons.Filled.KeyboardArrowDown,
                    contentDescription = null,
                    modifier = Modifier
                        .rotate(arrowRotation)
                        .padding(start = 4.dp, top = 8.dp, end = 4.dp, bottom = 8.dp)
                        .size(20.dp),
                    colorFilter = ColorFilter.tint(MaterialTheme.colors.onSurface),
                )
            }
        }
    }

    @OptIn(ExperimentalLayoutApi::class)
    @Composable
    private fun OptionsGroupBody(
        group: CollectionFilter.OptionsGroup,
        hiddenBody: Boolean,
        crossAxisSpacing: Dp = with(LocalDensity.current) {
            // Default spacing read from a pixel dimension resource and converted to dp; it spaces
            // options horizontally in the FlowRow.
            resources.getDimension(R.dimen.filters_options_spacing).toDp()
        },
        onOptionSelected: (FilterOption) -> Unit,
        onClearSelectionClick: () -> Unit,
        onHideBodyClick: () -> Unit,
    ) {
        Column(
            Modifier.fillMaxWidth(),
        ) {
            GroupHeader(
                group = group,
                hiddenBody = hiddenBody,
                onArrowClick = { onHideBodyClick() },
                onClearSelectionClick = { onClearSelectionClick() },
            )

            AnimatedVisibility(
                visible = !hiddenBody,
            ) {
                FlowRow(
                    horizontalArrangement = Arrangement.spacedBy(crossAxisSpacing)
                ) {
                    // Options wrap onto new lines as width runs out; a click hands the option back
                    // to the caller, which rebuilds filtersItem.
                    group.options.forEach { option ->
                        Text(
                            text = option.name,
                            modifier = Modifier
                                .clickable { onOptionSelected(option) },
                        )
                    }
                }
            }
        }
    }

    /**
     * Same header and collapse handling as OptionsGroupBody, but options are stacked one per line.
     */
    @Composable
    private fun OptionsGroupedGroupBody(
        group: CollectionFilter.OptionsGroup,
        hiddenBody: Boolean,
        onOptionSelected: (FilterOption) -> Unit,
        onClearSelectionClick: () -> Unit,
        onHideBodyClick: () -> Unit,
    ) {
        Column(
            Modifier.fillMaxWidth(),
        ) {
            GroupHeader(
                group = group,
                hiddenBody = hiddenBody,
                onArrowClick = { onHideBodyClick() },
                onClearSelectionClick = { onClearSelectionClick() },
            )

            AnimatedVisibility(
                visible = !hiddenBody,
            ) {
                Column {
                    group.options.forEach { option ->
                        Text(
                            text = option.name,
                            modifier = Modifier
                                .clickable { onOptionSelected(option) },
                        )
                    }
                }
            }
        }
    }

    /**
     * Order matters: the controller receives the item first, then the snapshots are refreshed so
     * filtersChanged turns false, then the dialog closes.
     */
    private fun applyFilters() {
        parent?.filterController?.applyFilters(filtersItem)
        updateFilterLists()
        dismiss()
    }

    /**
     * The result goes back to the key listener in onStart. It is false when a confirmation was
     * shown and the dialog stays open, and true after a direct dismiss.
     */
    private fun onTryClose(): Boolean {
        if (filtersChanged) {
            dialogsHolder.show(
                AlertDialogState(
                    message = getString(R.string.filters_close_message),
                    positiveButtonText = getString(R.string.filters_close_positive),
                    negativeButtonText = getString(R.string.filters_close_negative),
                    onResult = {
                        when (it) {
                            // Positive applies and closes, negative discards edits and closes, and
                            // any other result leaves the editor open. The controller's dialog
                            // result is cleared in every case.
                            AlertDialogState.Result.POSITIVE -> {
                                applyFilters()
                                dismiss()
                            }

                            AlertDialogState.Result.NEGATIVE -> dismiss()

                            else -> Unit
                        }
                        parent?.filterController?.setDialogResult(null)
                    }
                )
            )
            return false
        } else {
            dismiss()
            return true
        }
    }

    /**
     * Takes the current lists as the new baseline for filtersChanged and for the reset action.
     */
    private fun updateFilterLists() {
        quickFilters = filtersItem.quickFilters
        groupFilters = filtersItem.groupFilters
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.FiltersDialogTheme)
        // Arguments must hold a CollectionFiltersItem under "state_key", as newInstance stores it;
        // otherwise creation fails with IllegalArgumentException.
        filtersItem = requireArguments().getSerializable("state_key") as? CollectionFiltersItem
            ?: throw IllegalArgumentException()
        updateFilterLists()
        // The cast succeeds when the dialog was shown in the host's childFragmentManager, as
        // bindPlaceholder does.
        parent = parentFragment as? FilterDialogParent
        dialogsHolder = ScreenDialogsHolder(requireActivity(), this)
        // Runs once the fragment is started and suspends while it is stopped. A non-null item from
        // the controller replaces the argument item without touching the snapshots, so if the two
        // differ, filtersChanged becomes true. snapshotFlow emits the current item and each later
        // replacement, and every result is stored in pendingResult until the scope is cancelled.
        lifecycleScope.launchWhenStarted {
            parent?.filterController?.let { controller ->
                controller.getFiltersItem()?.let { filtersItem = it }
                controller.observe(snapshotFlow { filtersItem })
                    .collect { pendingResult = it }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View = ComposeView(requireContext()).apply {
        // Ties the composition to the view lifecycle so it is disposed with the view rather than
        // with the fragment.
        setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnLifecycleDestroyed(viewLifecycleOwner))
        setContent {
            MdcTheme {
                FiltersScreen()
            }
        }
    }

    override fun onStart() {
        super.onStart()
        isCancelable = true
        // Back key: consume the release, ask for confirmation on press.
        dialog?.setOnKeyListener { _, keyCode, keyEvent ->
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                // Non-down back events are consumed so the dialog's own back handling never runs;
                // a back press instead goes through onTryClose.
                if (keyEvent.action != KeyEvent.ACTION_DOWN) true else onTryClose()
            } else {
                false
            }
        }
    }

    /**
     * Implemented by the host fragment that owns the controller and the open flag.
     */
    interface FilterDialogParent {
        val fragment: Fragment
        val filterController: CollectionFiltersHost?
        val dialogOpenState: MutableState<Boolean>

        /**
         * The effect restarts each time dialogOpen changes. When the flag becomes true and the
         * controller has an item, a new dialog is shown in the host's child manager. Nothing here
         * sets the flag back to false.
         */
        fun bindPlaceholder(filterPlaceholder: ComposeView) {
            filterPlaceholder.setContent {
                val dialogOpen by dialogOpenState
                LaunchedEffect(dialogOpen) {
                    val filtersItem = filterController?.getFiltersItem()
                    if (dialogOpen && filtersItem != null) {
                        FiltersDialogFragment.newInstance(filtersItem)
                            .show(fragment.childFragmentManager, null)
                    }
                }
            }
        }
    }

    companion object {
        /**
         * The item is stored only if it is Serializable; otherwise null is stored and onCreate
         * throws.
         */
        fun newInstance(filtersItem: CollectionFiltersItem) = FiltersDialogFragment().apply {
            arguments = Bundle().apply {
                putSerializable("state_key", filtersItem as? Serializable)
            }
        }
    }
}
